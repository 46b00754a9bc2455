/*
 * Stand-in for the Huawei scan kit (HMS ScanKit): one decoded code, holding only the text the
 * app reads. The camera is a device and is not rebuilt.
 */
package com.huawei.hms.ml.scan;

public class HmsScan {

    private final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
