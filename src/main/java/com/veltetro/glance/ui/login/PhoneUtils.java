/*
 * Loads the country code list from a bundled JSON asset and turns phone numbers into display forms
 * with libphonenumber. The three static methods share no state and each catches its own failures.
 * On failure the list loader returns null and the two formatters return their input unchanged, so
 * callers must handle these fallbacks.
 */
package com.veltetro.glance.ui.login;

import android.text.TextUtils;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.Logger;
import com.veltetro.glance.data.CountryCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 跟手机号码解析、格式化相关的工具类
 */
public class PhoneUtils {

    public static List<CountryCode> getCountryCodes(){
        InputStream inputStream = null;
        try {
            inputStream = BaseApplication.getInstance().getAssets().open("country_code.json");
            // available() is taken as the whole file size and one read call fills the buffer; when
            // it reports 0 the method falls through to the final null return.
            int len = inputStream.available();
            if (len > 0){
                byte[] buf = new byte[len];
                inputStream.read(buf);
                String json = new String(buf, "UTF-8");
                // Empty text yields null, not an empty list.
                if (TextUtils.isEmpty(json)){
                    return null;
                }
                // The TypeToken keeps the generic List<CountryCode> type, so Gson builds
                // CountryCode elements instead of generic maps.
                Type listType = new TypeToken<List<CountryCode>>(){}.getType();
                return new Gson().fromJson(json,listType);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Closing in finally releases the asset stream after success, a parse error, or the
            // early null return.
            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String formatPhoneNumber(String inputNumber, String regionCode) {
        PhoneNumberUtil phoneNumberUtil = null;
        try {
            phoneNumberUtil = PhoneNumberUtil.getInstance();
            // regionCode is the default region, so a number without a leading "+" is read as
            // belonging to that region.
            Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(inputNumber, regionCode);
            String format = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            return format;
        } catch (NumberParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputNumber;
    }

    /**
     * 把手机号码进行星号显示
     */
    public static String maskPhoneNumber(String inputNumber) {
        try {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            // With a null default region, the input must start with "+" and a country code;
            // otherwise parse throws and the input comes back unmasked.
            Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(inputNumber, null);
            String nationalNumber = phoneNumber.getNationalNumber() + "";

            String mask = "";
            // Keeps the first three digits and everything from index 7, so 13812345678 becomes
            // 138****5678; numbers of seven digits or fewer leave mask empty, giving just "+<code>
            // ".
            if (nationalNumber.length() > 7) {
                mask = nationalNumber.substring(0, 3) + "****" + nationalNumber.substring(7);
            }

            return "+" + phoneNumber.getCountryCode() + " " + mask;
        } catch (Exception e) {
            Logger.e(Logger.TAG, "", e);
        }
        return inputNumber;
    }

}
