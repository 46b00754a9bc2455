/*
 * Sends a gene code to the genes save path as a JSON body, carrying the geneCode field, which is
 * set through a chainable setter.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestType;
import com.hjq.http.model.BodyType;

/*
 *描述 发送基因码
 * 基因查询请求
 */
public class SendCodeApi implements IRequestApi, IRequestType {
    private String geneCode;
    public SendCodeApi setGeneCode(String geneCode){
        this.geneCode=geneCode;
        return this;
    }
    @Override
    public BodyType getType() {
        return BodyType.JSON;
    }

    @Override
    public String getApi() {
        return "genes/save";
    }


}
