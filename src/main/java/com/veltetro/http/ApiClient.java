package com.veltetro.http;

import android.text.TextUtils;

import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import i.a0;
import i.b0;
import i.j_2;
import i.v;
import i.w;
import i.y;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import l.h_2;
import l.u;

public class ApiClient {
    private static ApiClient instance;

    private String secret;
    private String session;
    private y client;
    private u retrofit;
    private UserApi api;
    private ConcurrentHashMap<Class, Object> serviceCache = new ConcurrentHashMap<>();

    private ApiClient(String baseUrl, h_2.a factory) {

        y.a builder = new y.a();
        builder.a(30, TimeUnit.SECONDS);
        builder.c(30, TimeUnit.SECONDS);
        builder.b(30, TimeUnit.SECONDS);
        builder.a(new j_2(8, 15, TimeUnit.SECONDS));

        builder.a((v) chain -> {

            a0 request = chain.S();

            String method = request.f();
            String uri = request.i().toString();

            a0.a rb = request.g();


            rb.a("User-Agent");
            rb.a("User-Agent", ToastUtils.getUserAgent());
            if (uri.endsWith("upload_image")) {// 上传头像是二进制文件，不需拦截
                return chain.a(rb.a());
            }

            if ("GET".equals(method)) {
                return chain.a(rb.a());
            } else {
                // 合并参数，重新编码提交
                String oldParamsJson = requestBodyToString(request.a());

                if (TextUtils.isEmpty(oldParamsJson)) {
                    rb.a(buildSignedBody(null, secret, session));
                    return chain.a(rb.a());
                }

                try {
                    String contentType = request.a().contentType().toString().toLowerCase();
                    Logger.debug("lzf", "contentType:" + contentType + ",body:" + oldParamsJson);
                    if (contentType.contains("x-www-form-urlencoded")) {
                        Map<String, Object> param = parseFormParams(oldParamsJson);
                        rb.a(buildSignedBody(param, secret, session));
                        return chain.a(rb.a());
                    } else if (contentType.contains("application/json")) {
                        Type mapType = new MapTypeToken().getType();
                        Map<String, Object> param = new Gson().fromJson(oldParamsJson, mapType);
                        if (!param.containsKey("sig")) {
                            rb.a(buildSignedBody(param, secret, session));
                            return chain.a(rb.a());
                        } else {
                            Logger.debug("lzf", "contains sig");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IOException("参数拼装错误");
                }
            }
            return chain.a(request);

        });

        // log 拦截器
        if (Logger.debugEnabled) {
            i.i0.a httpLogging = new i.i0.a();
            httpLogging.a(i.i0.a.a_2.HEADERS);
            builder.b(httpLogging);
            i.i0.a logging = new i.i0.a();
            logging.a(i.i0.a.a_2.BODY);
            builder.b(logging);
        }
        client = builder.a();


        String url = baseUrl;
        if (!baseUrl.endsWith("/")) {
            url += "/";
        }
        h_2.a callFactory = factory;
        if (callFactory == null) {
            callFactory = l.a0.a.a.a();
        }
        u.b newBuilder = new u.b();
        newBuilder.a(client);
        newBuilder.a(url);
        newBuilder.a(l.z.a.h_2.a());
        newBuilder.a(callFactory);
        retrofit = newBuilder.a();
        api = retrofit.a(UserApi.class);

    }

    public static synchronized ApiClient getInstance(String secret, String session, String baseUrl, h_2.a factory) {
        if (instance == null) {
            instance = new ApiClient(baseUrl, factory);
        }
        instance.setCredentials(secret, session);
        return instance;
    }

    public void setCredentials(String secret, String session) {
        this.secret = secret;
        this.session = session;
    }

    public static String requestBodyToString(b0 requestBody) {
        try {
            final j.e_2 buffer = new j.e_2();
            if (requestBody != null) {
                requestBody.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.g();
        } catch (IOException e) {
            return "did not work";
        }
    }


    public UserApi getUserApi() {
        return api;
    }


    public <T> T getService(Class<T> cls) {
        Object service = serviceCache.get(cls);
        if (service == null || !cls.isInstance(service)) {
            service = retrofit.a(cls);
            serviceCache.put(cls, service);
        }

        return cls.cast(service);
    }


    public static b0 toRequestBody(Map<String, Object> params) {
        return b0.create(w.b("application/json;charset=utf-8"),
                new GsonBuilder()
                        .disableHtmlEscaping()
                        .create()
                        .toJson(params));
    }

    public static b0 buildSignedBody(Map<String, Object> params, String secretCode, String session) {
        return toRequestBody(CommonParameters.buildParams(params, secretCode, session));
    }

    private static Map<String, Object> parseFormParams(String paramStr) throws Exception {
        Map<String, Object> result = new HashMap<>();
        String[] params = paramStr.split("&");
        for (String param : params) {
            String[] pair = param.split("=");
            if (pair.length > 1) {
                result.put(URLDecoder.decode(pair[0], "utf-8"), URLDecoder.decode(pair[1], "utf-8"));
            } else {
                result.put(URLDecoder.decode(pair[0], "utf-8"), "");
            }
        }
        return result;
    }

}
