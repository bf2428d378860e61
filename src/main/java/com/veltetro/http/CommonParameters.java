/*
 * Builds MD5 request signatures from key/value pairs and a secret shared with the server. Both
 * builders collect ParamPair objects, sort them by key in descending order, join only the values
 * with ':' and append the secret before hashing, so the server must rebuild the same order and
 * values to check it. buildCommonParams returns just the hash, while buildSignedParams returns the
 * whole parameter map with the hash added under sig.
 */
package com.veltetro.http;

import android.text.TextUtils;

import com.veltetro.base.model.ClientInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonParameters {

    public static String getCommonParams(String session, String secret, ClientInfo clientInfo, String timeStamp, int ver) {
        return buildCommonParams(session, secret, clientInfo, timeStamp, ver, false);
    }

    public static String buildCommonParams(String session, String secret, ClientInfo clientInfo, String timeStamp, int ver, boolean isUseUuid) {
        List<ParamPair> list = new ArrayList<>();
        if (isUseUuid) {
            list.add(new ParamPair("uuid", session));
        } else {
            list.add(new ParamPair("session", session));
        }
        list.add(new ParamPair("version", clientInfo.getVersion()));
        list.add(new ParamPair("device_id", clientInfo.getDevice_id()));
        list.add(new ParamPair("model", clientInfo.getModel()));
        list.add(new ParamPair("os", clientInfo.getSystem()));
        list.add(new ParamPair("timestamp", timeStamp));
        list.add(new ParamPair("p_ver", ver));
        list.add(new ParamPair("lang", clientInfo.getLang()));

        // The comparator is reversed, so keys come out descending: for version, timestamp, session
        // and p_ver the values are joined in the order version, timestamp, session, p_ver.
        Collections.sort(list, (paramPair, t1) -> t1.compareTo(paramPair));

        return buildSignature(list, secret);
    }

    public static Map<String, Object> buildSignedParams(Map<String, Object> params, String secret, String session) {
        List<ParamPair> pairs = new ArrayList<>();
        pairs.add(new ParamPair("ts", String.valueOf(System.currentTimeMillis())));
        pairs.add(new ParamPair("client", "native"));
        if (!TextUtils.isEmpty(session)) {
            pairs.add(new ParamPair("session", session));
        }
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null or empty values are written back into the caller's map as empty strings, so
                // the passed map is changed and each such key is signed as an empty value.
                if (entry.getValue() == null || TextUtils.isEmpty(entry.getValue().toString())) {
                    entry.setValue("");
                }
                ParamPair pair = new ParamPair(entry.getKey(), entry.getValue());
                pairs.add(pair);
            }
        }
        Collections.sort(pairs, (paramPair, t1) -> t1.compareTo(paramPair));

        // Example: with no caller params the sorted keys are ts, session, client, so the hashed
        // text is the ts value, the session value, then native, each followed by ':', then the
        // secret.
        String sig = buildSignature(pairs, secret);
        // sig is added only after hashing, so it is never part of its own input; the HashMap built
        // next drops the sort order, which mattered only for the hash.
        pairs.add(new ParamPair("sig", sig));
        Map<String, Object> result = new HashMap<>();
        for (ParamPair pair : pairs) {
            result.put(pair.key, pair.value);
        }
        return result;
    }

    private static String buildSignature(List<ParamPair> params, String secret) {
        StringBuffer buffer = new StringBuffer();
        for (ParamPair param : params) {
            // Keys are not hashed, only values in list order; a null value is appended as the text
            // null.
            buffer.append(param.value);
            buffer.append(":");
        }
        buffer.append(secret);
        return md5(buffer.toString());
    }

    public static String md5(String signature) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("MD5").digest(
                    signature.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Returns null instead of a hash if MD5 or UTF-8 is unavailable.
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder md5code = new StringBuilder(secretBytes.length * 2);
        for (byte secretByte : secretBytes) {
            int c = secretByte & 0xff;
            // Padding keeps exactly two lowercase hex digits per byte, giving 32 characters; byte
            // 0x0a gives 0a, and byte -1 masks to 255 and gives ff.
            if (c < 16)
                md5code.append("0");
            md5code.append(Integer.toHexString(c & 0xff));
        }
        return md5code.toString();
    }

    public static class ParamPair implements Comparable<ParamPair> {
        String key;
        Object value;

        ParamPair(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public int compareTo(ParamPair paramPair) {
            return this.key.compareTo(paramPair.key);
        }
    }

}
