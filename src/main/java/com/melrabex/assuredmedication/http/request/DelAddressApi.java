/*
 * Builds an address-deletion request whose one field, the address id, is sent in a JSON body.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

public class DelAddressApi implements IRequestApi, IRequestType {
    private String id;

    /**
     * Returns this, so the id can be set inline while the request is being built.
     */
    public DelAddressApi setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return "address/delete";
    }
}
