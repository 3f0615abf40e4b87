/*
 * Holds one delivery address as four strings: id, recipient, phone and address text. Each has a
 * getter and setter, and none is checked, so any field may be null.
 */
package com.torleren.diyiketang.data;

/**
 * 收货地址
 */
public class AddressInfo {

    /**
     * Stored as a string, like the other fields.
     */
    private String id;
    private String addressUser; // 收货人
    private String mobile;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddressUser() {
        return addressUser;
    }

    public void setAddressUser(String addressUser) {
        this.addressUser = addressUser;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
