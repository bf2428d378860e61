/*
 * Holds the Weixin payment parameters that PayManager.startWeixinPay copies one by one into a
 * PayReq. The accessor names do not match the field names: for example, getAppId reads app_id and
 * getPaySign reads pay_sign. order_id and open_id are carried along but never copied into the
 * request.
 */
package com.veltetro.platform.model.pay;

public class PayInfo {

    //微信支付

    private String app_id;
    private String partner_id;
    private String prepay_id;
    private String nonce_str;
    /**
     * startWeixinPay never puts this into the PayReq.
     */
    private String open_id;
    private String package_value;
    /**
     * This is kept as a String. startWeixinPay still passes it through String.valueOf, which turns
     * null into the text "null".
     */
    private String timestamp;
    private String pay_sign;

    /**
     * This is not sent to Weixin, and no accessor maps it onto a PayReq field.
     */
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getAppId() {
        return app_id;
    }

    public String getNonceStr() {
        return nonce_str;
    }

    public String getOpenID() {
        return open_id;
    }

    public String getPackageValue() {
        return package_value;
    }

    public String getPartnerId() {
        return partner_id;
    }

    public String getPaySign() {
        return pay_sign;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getTimeStamp() {
        return timestamp;
    }

    public void setAppId(String app_id) {
        this.app_id = app_id;
    }

    public void setNonceStr(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public void setOpenID(String open_id) {
        this.open_id = open_id;
    }

    public void setPackageValue(String package_value) {
        this.package_value = package_value;
    }

    public void setPartnerId(String partner_id) {
        this.partner_id = partner_id;
    }

    public void setPaySign(String pay_sign) {
        this.pay_sign = pay_sign;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public void setTimeStamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
