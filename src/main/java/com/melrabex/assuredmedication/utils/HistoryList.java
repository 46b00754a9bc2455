/*
 * Keeps a most-recent-first list of search entries without duplicates and converts it to and from
 * one separator-joined string. add moves a repeated entry to the front or, when the list is full,
 * evicts the oldest before inserting; toString builds the string that the string constructor or
 * setHistoryList can parse back.
 */
package com.melrabex.assuredmedication.utils;

import java.util.LinkedList;

/**
 * 用户搜索记录
 *
 */
public class HistoryList {
    private  int MAX_HISTORY_SIZE = 5;
    private String seperator = "-"; //用来分割字符串的分隔符，默认为“-”
    private LinkedList<String> list;

    public HistoryList(){
        MAX_HISTORY_SIZE = 5;
        list = new LinkedList<String>();
    }

    /**
     * sep is a regular expression for String.split; loading keeps the first copy of each entry and
     * does not apply the size cap, e.g. "a-b-a" gives [a, b].
     */
    public HistoryList(String historyList,String sep){
        list = new LinkedList<String>();
        seperator = sep;
        if(historyList!=null){
            String[] data = historyList.split(sep);
            for(int i=0 ; i<data.length ; i++){
                if(!list.contains(data[i])) //去掉重复的String
                    list.add(data[i]);
            }
        }
    }

    /**
     * Appends to whatever the list already holds rather than replacing it.
     */
    public void setHistoryList(String historyList,String sep){
        seperator = sep;
        if(historyList!=null){
            String[] data = historyList.split(sep);
            for(int i=0 ; i<data.length ; i++){
                if(!list.contains(data[i])) //去掉重复的String
                    list.add(data[i]);
            }
        }
    }

    /**
     * With cap 5 and [e,d,c,b,a]: adding "c" gives [c,e,d,b,a]; adding "f" drops "a" and gives
     * [f,e,d,c,b].
     */
    public void add(String entry){
        if(list.contains(entry))
            list.remove(entry);
        else if(list.size()>= MAX_HISTORY_SIZE){
            list.removeLast(); //删除最后一个
        }
        list.addFirst(entry);//加到第一个
    }

    public boolean remove(String entry){
        return list.remove(entry);
    }

    @Override
    public String toString(){
        StringBuilder sb= new StringBuilder();
        for(String s : list){
            sb.append(s+seperator);
        }
        // Drops the last appended character, the trailing separator: [b, a] gives "b-a-" and then
        // "b-a".
        if(sb.length()>0)
            return sb.toString().substring(0,sb.length()-1);
        return "";
    }

    public int getSize() {
        return list.size();
    }

    /**
     * A smaller cap does not trim the list; add removes at most one entry per call.
     */
    public void setMAX_HISTORY_SIZE(int MAX_HISTORY_SIZE) {
        this.MAX_HISTORY_SIZE = MAX_HISTORY_SIZE;
    }

    public String getSeperator() {
        return seperator;
    }

    public void setSeperator(String seperator) {
        this.seperator = seperator;
    }

    public String get(int index) {
        return list.get(index);
    }
}
