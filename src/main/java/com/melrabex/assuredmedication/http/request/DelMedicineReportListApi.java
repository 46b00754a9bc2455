/*
 * Builds a request that deletes a medication report, identified by redisKey, and sends it as a
 * JSON body to the report deletion path.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class DelMedicineReportListApi implements IRequestApi, IRequestType {
    private String redisKey;

    /**
     * Returns this, so the key can be set inline while the request is being built.
     */
    public DelMedicineReportListApi setRedisKey(String redisKey) {
        this.redisKey = redisKey;
        return this;
    }

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return "MedicationReport/delete";
    }
}
