/*
 * Adds a blood pressure record: it gives the add-pressure path and a JSON body type, and the class
 * declares no fields of its own.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/*
 *设置血压信息请求
 */
public class SetBPApi implements IRequestApi, IRequestType {


    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }


    @Override
    public String getApi() {
        return "healthy/addPressure";
    }


}
