/*
 * A single shared instance holds the last accepted click's time and tag. The static getters and
 * setters take that instance as an argument and read or write its fields directly.
 */
package com.melrabex.assuredmedication.aop;

/**
 *    desc   : 防重复点击切面：间隔内同一方法、同一参数（同一个 View）的第二次点击被丢弃
 *             （代码已手工织入：调用方取 aspectOf()，经静态的 get/set 方法读写上次点击的时间与标记）
 */
public class SingleClickAspect {

    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    /** 最近一次被接受的点击时间 */
    private long mLastTime;

    /** 最近一次被接受的点击标记（方法名加参数） */
    private String mLastTag;

    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    public static long getLastTime(SingleClickAspect aspect) {
        return aspect.mLastTime;
    }

    public static void setLastTime(SingleClickAspect aspect, long value) {
        aspect.mLastTime = value;
    }

    public static String getLastTag(SingleClickAspect aspect) {
        return aspect.mLastTag;
    }

    public static void setLastTag(SingleClickAspect aspect, String value) {
        aspect.mLastTag = value;
    }
}
