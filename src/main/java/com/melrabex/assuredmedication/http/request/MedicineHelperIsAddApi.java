/*
 * Checks whether an item is already in the assistant, sending the param string set through
 * setParam.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/*
 *请求(小助手是否已添加)
 */
public class MedicineHelperIsAddApi implements IRequestApi {


    private String param;

    public MedicineHelperIsAddApi setParam(String param) {
        this.param = param;
        return this;
    }

    @Override
    public String getApi() {
        return "helper/isHelper";
    }


}
