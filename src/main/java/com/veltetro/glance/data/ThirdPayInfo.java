package com.veltetro.glance.data;

/**
 * The pay order of pay/order (Weixin fields and ali_prepay_info), as flash's ThirdPayInfo.
 */
public class ThirdPayInfo extends com.veltetro.flash.data.ThirdPayInfo {
}
