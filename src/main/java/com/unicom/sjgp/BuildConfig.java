package com.unicom.sjgp;

/** 自动生成声明类
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
