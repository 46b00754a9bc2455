/*
 * Names the "update/image" endpoint; the image to send is set through setImage, which returns this
 * so calls can chain.
 */
package com.melrabex.assuredmedication.http.request;

import com.hjq.http.config.IRequestApi;

import java.io.File;

/**
 *    desc   : 上传图片
 */
public final class UpdateImageApi implements IRequestApi {

    @Override
    public String getApi() {
        return "update/image";
    }

    /** 图片文件，以 multipart 方式上传 */
    private File image;

    public UpdateImageApi setImage(File image) {
        this.image = image;
        return this;
    }
}
