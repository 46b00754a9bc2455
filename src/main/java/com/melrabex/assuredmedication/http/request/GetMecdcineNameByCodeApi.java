/*
 * Looks up a product name by its barcode. It also implements the host and path interfaces, so this
 * request takes its host from AppConfig through getHost and supplies its own path through getPath.
 * The barcode is sent as a field, and the authorization value as an HTTP header.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHost;
import com.hjq.http.config.IRequestPath;
import com.melrabex.assuredmedication.other.AppConfig;

/**
 *    desc   : 通过商品码查询商品名称
 */
public final class GetMecdcineNameByCodeApi implements IRequestApi,IRequestHost,IRequestPath {
    private String barcode;
    /**
     * Because of this annotation the value goes into the request headers, not into the parameters
     * alongside barcode.
     */
    @HttpHeader
    private String authorization;
    public GetMecdcineNameByCodeApi setAuthorization(String authorization) {
        this.authorization = authorization;
        return this;
    }
    public GetMecdcineNameByCodeApi setBarcode(String barcode) {
        this.barcode = barcode;
        return this;
    }

    @Override
    public String getApi() {
        return "barcode2/query";
    }

    /**
     * The barcode service's host: the app's host setting.
     */
    @Override
    public String getHost() {
        return AppConfig.getHostUrl();
    }

    @Override
    public String getPath() {
        return "";
    }




}
