/*
 * The nested response object inside AlipayResult. PayManager reads only out_trade_no from it,
 * parsing that as a long order id.
 */
package com.veltetro.platform.model.pay;

public class AlipayTradeAppPayResponse {

    public String code;

    public String msg;

    public String app_id;

    public String out_trade_no;

    public String trade_no;

    public String seller_id;

    public double total_amount;

    public String charset;

    public String timestamp;

}
