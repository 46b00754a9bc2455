/*
 * Holds the text content of one push message and has only a getter.
 */
package com.melrabex.assuredmedication.push.msgBean;

/**
 * 推送消息（fxyy_push_event 的内容）
 */
public class PushMsg {

    private String content;

    public String getContent() {
        return content;
    }
}
