/*
 * Builds a request that deletes an assistant medicine entry by sending takeId in a JSON body to
 * the helper deletion path.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class DelHelperMedicineListApi implements IRequestApi, IRequestType {
    private String takeId;

    /**
     * Returns this, so takeId can be set inline while the request is being built.
     */
    public DelHelperMedicineListApi setTakeId(String takeId) {
        this.takeId = takeId;
        return this;
    }

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return "helper/delete";
    }
}
