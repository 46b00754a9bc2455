/*
 * Records a change to the assistant's status, carrying two int fields, typeNum and is, which are
 * set through chainable setters.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 设置小助手信息修改状态
 */
public final class SetHelperInfoStatusApi implements IRequestApi {

    /**
     * Both fields are primitives, so a field that is never set holds 0, not null.
     */
    private int typeNum;
    private int is;

    public SetHelperInfoStatusApi setTypeNum(int typeNum) {
        this.typeNum = typeNum;
        return this;
    }

    public SetHelperInfoStatusApi setIs(int is) {
        this.is = is;
        return this;
    }


    @Override
    public String getApi() {
        return "helper/helperRecord";
    }


}
