/*
 * Stand-in for the Huawei scan kit (HMS ScanKit): receives the codes the viewfinder decoded.
 */
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {

    void onResult(HmsScan[] result);
}
