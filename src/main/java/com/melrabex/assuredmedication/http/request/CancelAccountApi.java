/*
 * Gives the HTTP layer the account-cancellation path; the request carries no fields of its own.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *    desc   : 注销账号
 */
public final class CancelAccountApi implements IRequestApi {


    @Override
    public String getApi() {
        return "userinfo/logout";
    }


}
