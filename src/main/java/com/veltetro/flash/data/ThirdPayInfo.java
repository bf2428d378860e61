/*
 * Extends PayInfo with one more string field, ali_prepay_info.
 */
package com.veltetro.flash.data;

import com.veltetro.platform.model.pay.PayInfo;

public class ThirdPayInfo extends PayInfo {
    public String ali_prepay_info;
}
