package com.example.sdklibrary.utils;

/** 单例创建时用作同步锁 */
public class ActivityUtil {
}
