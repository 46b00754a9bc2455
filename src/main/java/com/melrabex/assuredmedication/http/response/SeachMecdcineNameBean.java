/*
 * Gson fills one page: rows holds only that page, so its size can be below total, which counts
 * every match.
 */
package com.melrabex.assuredmedication.http.response;

import java.util.List;

/**
 *    desc   : 按关键字搜索的一页名称（药品名、健康百科词条）
 */
public final class SeachMecdcineNameBean {

    /** 当前页的名称 */
    private List<String> rows;
    /** 符合条件的总条数 */
    private int total;

    public List<String> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}
