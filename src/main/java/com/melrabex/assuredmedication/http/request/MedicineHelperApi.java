/*
 * Submits a list of assistant medicine entries as a JSON body to the helper path.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;
import com.melrabex.assuredmedication.http.response.MedicineHelperBean;

import java.util.List;

/*
 *请求
 * (小助手药品列表信息)
 *
 */
public class MedicineHelperApi implements IRequestApi, IRequestType {


    /**
     * The list is held in a field named param, which becomes its key in the body; setList stores
     * the list as given.
     */
    private List<MedicineHelperBean> param;

    public MedicineHelperApi setList(List<MedicineHelperBean> param) {
        this.param = param;
        return this;
    }

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }


    @Override
    public String getApi() {
        return "helper";
    }


}
