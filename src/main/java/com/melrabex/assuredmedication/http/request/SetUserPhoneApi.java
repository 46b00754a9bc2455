/*
 * Updates the user's phone number by sending a JSON body to the update-phone path; its one field,
 * geneCode, is set through a setter.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 *    desc   : 设置用户手机号
 */
public class SetUserPhoneApi implements IRequestApi, IRequestType {
        private String geneCode;

    /**
     * Returns void, so unlike the other setters in this package this one cannot be chained.
     */
    public void setGeneCode(String geneCode) {
        this.geneCode = geneCode;
    }

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }


    @Override
    public String getApi() {
        return "userinfo/updatePhone";
    }

}
