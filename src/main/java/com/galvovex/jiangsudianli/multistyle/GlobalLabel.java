/*
 * Holds the chosen interface style and maps it to the screen after the splash page; a null or any
 * other model gives 0.
 */
package com.galvovex.jiangsudianli.multistyle;

/**
 * 界面样式
 */
public class GlobalLabel {
	private static String model;

	public static void SetModel(String m) {
		model = m;
	}

	/** 启动页之后的界面：1 为 SideShowActivity("sideshow")，其余 0 为 HomeSideShowActivity */
	public static int GetSplashNextActivity() {
		return "sideshow".equals(model) ? 1 : 0;
	}
}
