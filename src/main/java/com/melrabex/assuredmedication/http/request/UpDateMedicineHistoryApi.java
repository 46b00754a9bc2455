/*
 * Updates the medication history record through the healthy update path with a JSON body type; the
 * class declares no fields.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/**
 *    desc   : 更新用药史信息
 */
public final class UpDateMedicineHistoryApi implements IRequestApi, IRequestType {


    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }


    @Override
    public String getApi() {
        return "healthy/updateMedicalHistory";
    }


}
