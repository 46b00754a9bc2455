/*
 * Names the path that checks whether genes are bound; the class declares no fields.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 是否绑定基因
 */
public final class GetGenesCheckApi implements IRequestApi {


    @Override
    public String getApi() {
        return "genes/check";
    }


}
