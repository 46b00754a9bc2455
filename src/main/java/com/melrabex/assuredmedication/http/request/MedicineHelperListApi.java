/*
 * Lists the assistant's medicines, sending a MedicineListBean as a JSON body under the name
 * queryVO.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;
import com.melrabex.assuredmedication.http.response.MedicineListBean;

/**
 *  小助手的药品列表
 */
public class MedicineHelperListApi implements IRequestApi, IRequestType {

    private MedicineListBean queryVO;

    /**
     * The setter's name differs from the field's: the bean is stored in queryVO, and that is the
     * field the body carries.
     */
    public MedicineHelperListApi setMedicineListBean(MedicineListBean medicineListBean) {
        queryVO = medicineListBean;
        return this;
    }


    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }


    @Override
    public String getApi() {
        return "helper/list";
    }

}
