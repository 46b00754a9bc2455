/*
 * Updates the body archive data: it supplies the update path and a JSON body type, and the class
 * declares no fields of its own.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 *    desc   : 更新身体档案信息
 */
public final class UpDateHealthyApi implements IRequestApi, IRequestType {


    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }


    @Override
    public String getApi() {
        return "healthy/updateHealthyData";
    }


}
