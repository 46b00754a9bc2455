/*
 * Holds no data: it and its nested DataBean have no members.
 */
package com.melrabex.assuredmedication.bean;

/**
 *    desc   : 搜索结果
 */
public final class SearchBean {

    public static final class DataBean {
    }
}
