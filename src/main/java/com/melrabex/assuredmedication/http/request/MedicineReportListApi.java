/*
 * Lists medication reports, filtered and ordered by drugName, sort and type, all of which are sent
 * as strings in a JSON body.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class MedicineReportListApi implements IRequestApi, IRequestType {
    private String drugName;
    private String sort;
    private String type;

    public MedicineReportListApi setDrugName(String drugName) {
        this.drugName = drugName;
        return this;
    }

    public MedicineReportListApi setSort(String sort) {
        this.sort = sort;
        return this;
    }

    /**
     * This setType writes the type field and is separate from getType, which only chooses the body
     * format.
     */
    public MedicineReportListApi setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return "MedicationReport/list";
    }
}
