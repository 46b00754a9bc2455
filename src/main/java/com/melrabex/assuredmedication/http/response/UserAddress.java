/*
 * Holds one shipping address from the server, both as separate parts (province, city, area,
 * detail) and as one combined text, along with the recipient's name, phone and a default flag.
 */
package com.melrabex.assuredmedication.http.response;

import androidx.annotation.NonNull;

/**
 *    desc   : 收货地址（address/list、address/info）
 */
public final class UserAddress {

    private String id;
    /** 收件人姓名 */
    private String addressee;
    /** 收件人电话 */
    private String phone;
    private String province;
    private String city;
    private String area;
    /** 详细地址 */
    private String detailAddress;
    /** 完整地址文本：省 市 区 详细地址 */
    private String address;
    /** 是否为默认地址（1代表默认,0代表否） */
    private String defaultAddress;

    public String getId() {
        return id;
    }

    public String getAddressee() {
        return addressee;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getAddress() {
        return address;
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    /**
     * This is the only setter, so the default flag is the one field that can change after parsing;
     * keep the same "1"/"0" text it is read with.
     */
    public void setDefaultAddress(String defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints address, the combined text, in place of the separate province, city, area and
        // detail fields.
        return "UserAddress{id=" + id + ", addressee=" + addressee + ", phone=" + phone
                + ", address=" + address + ", defaultAddress=" + defaultAddress + "}";
    }
}
