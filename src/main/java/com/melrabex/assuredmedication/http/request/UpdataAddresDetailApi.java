/*
 * Names the path for editing an address; the class declares no fields.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 编辑地址
 */
public final class UpdataAddresDetailApi implements IRequestApi {


    @Override
    public String getApi() {
        return "address/update";
    }


}
