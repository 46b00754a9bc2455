/*
 * Supplies the user-feedback path and asks for a JSON body; the class declares no fields, so it
 * adds no parameters of its own.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 *    desc   : 用户反馈
 */
public final class FeedBackApi implements IRequestApi, IRequestType {

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return "userinfo/feedback";
    }


}
