/*
 * Gives the HTTP layer the path for saving a new address; the class declares no fields.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 保存新地址
 */
public final class AddAddresDetailApi implements IRequestApi {

    @Override
    public String getApi() {
        return "address/save";
    }


}
