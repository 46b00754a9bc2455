/*
 * Fetches the details of one drug contraindication report, identified by the redisKey field, which
 * is set through a chainable setter.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *   查看药物禁忌详情
 */
public final class GetMecdcineReportInfoApi implements IRequestApi {
    private String redisKey;

    public GetMecdcineReportInfoApi setRedisKey(String redisKey) {
        this.redisKey = redisKey;
        return this;
    }

    @Override
    public String getApi() {
        return "MedicationReport/info";
    }
}
