package com.ixvivik.jiatinggou.zhang.beans;

import java.io.Serializable;

/**
 * A shipping address (the "User" rows of user/getShippingAddress). It travels in the "address" extra, and
 * the local table keeps the default one: addressId, the server's id, is that table's id.
 * checked is the list's own mark.
 */
public class Address implements Serializable {
    private int addressId;
    private String linkman;
    private String phone;
    private String province;
    private String detailAddress;
    private String address;
    private boolean defaultAddress;
    private boolean checked;

    public Address() {
    }

    /**
     * An address typed in the editor: address is the province followed by the detail, as the server
     * writes it.
     */
    public Address(String linkman, String province, String detailAddress, String phone, boolean defaultAddress) {
        this.linkman = linkman;
        this.province = province;
        this.detailAddress = detailAddress;
        this.phone = phone;
        this.defaultAddress = defaultAddress;
        this.address = province + detailAddress;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(boolean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
