/*
 * Opens a membership payment by sending memberType as a JSON body to the open-member path.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 *    desc   : 获取微信支付
 */
public final class GetWXPayApi implements IRequestApi, IRequestType {
    /**
     * This is a primitive int, so if setMemberType is never called the field holds 0, not null.
     */
    private int memberType;

    public GetWXPayApi setMemberType(int memberType) {
        this.memberType = memberType;
        return this;
    }

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return "userinfo/openMember";
    }


}
