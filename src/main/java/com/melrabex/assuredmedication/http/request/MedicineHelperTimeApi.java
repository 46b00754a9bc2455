/*
 * Supplies the path for changing a medicine reminder time and asks for a JSON body; the class
 * declares no fields of its own.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/*
 *请求(修改药品提醒时间)
 * (小助手药品列表信息)
 *
 */
public class MedicineHelperTimeApi implements IRequestApi, IRequestType {

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }


    @Override
    public String getApi() {
        return "helper/updateMedicineTime";
    }


}
