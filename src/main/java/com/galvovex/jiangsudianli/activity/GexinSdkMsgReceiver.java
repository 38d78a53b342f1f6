/*
 * Holds the push server address in a static field for other code to read.
 */
package com.galvovex.jiangsudianli.activity;

/**
 * 个推消息
 */
public class GexinSdkMsgReceiver {
	public static String androidPushServer;
}
