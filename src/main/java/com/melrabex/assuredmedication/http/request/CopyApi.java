/*
 * Describes the copy (download) request to the HTTP layer through its request path.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

/**
 *   拷贝（下载）
 */
public final class CopyApi implements IRequestApi {

    @Override
    public String getApi() { // GET地址，远程下载地址
        return "";
    }
}
