/*
 * Saves gene information: it supplies the genes save path and a JSON body type, and the class
 * declares no fields.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/*
 *保存基因信息请求
 */
public class SendBoxCodeApi implements IRequestApi, IRequestType {

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }


    @Override
    public String getApi() {
        return "genes/save";
    }


}
