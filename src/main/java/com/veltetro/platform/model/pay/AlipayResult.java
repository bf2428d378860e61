/*
 * Gson target for the JSON string in the "result" entry of Alipay's reply.
 */
package com.veltetro.platform.model.pay;

public class AlipayResult {

    public AlipayTradeAppPayResponse alipay_trade_app_pay_response;

    public String sign;

    public String sign_type;

}
