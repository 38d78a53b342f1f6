package com.galvovex.jiangsudianli.bean;

/**
 * 收藏条目
 */
public class Collect {
}
