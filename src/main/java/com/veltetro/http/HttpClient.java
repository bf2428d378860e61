package com.veltetro.http;

import android.text.TextUtils;

import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.http.transfer.ResponseWriter;
import com.veltetro.http.transfer.UploadResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import h.b0;
import h.d0;
import h.e0;
import h.f0;
import h.g0;
import h.k_2;
import h.y;
import h.z;

import i.e_2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import k.t;
import k.u;

public class HttpClient {

    private static HttpClient instance;
    private b0 okHttpClient;
    private u retrofit;
    private ApiService apiService;

    private String secret;
    private String session;

    private HttpClient(String baseUrl, k.h_2.a factory) {
        k_2 connectionPool = new k_2(8, 15, TimeUnit.SECONDS);

        b0.a okBuilder = new b0.a();
        okBuilder.d(30, TimeUnit.SECONDS);
        okBuilder.N(30, TimeUnit.SECONDS);
        okBuilder.M(30, TimeUnit.SECONDS);
        okBuilder.e(connectionPool);
        okBuilder.a(chain -> {
            return intercept(chain);
        });

            if (Logger.DEBUG) {
                h.k0.a loggingHeaders = new h.k0.a();
                loggingHeaders.c(h.k0.a.a_2.HEADERS);
                okBuilder.b(loggingHeaders);
                h.k0.a loggingInterceptor = new h.k0.a();
                loggingInterceptor.c(h.k0.a.a_2.BODY);
                okBuilder.b(loggingInterceptor);
            }
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        this.okHttpClient = okBuilder.c();
        if (factory == null) {
            factory = k.a0.a.a.f();
        }
        u.b rbuilder = new u.b();
        this.retrofit = rbuilder.g(okHttpClient).c(baseUrl).a(k.z.a.h_2.d()).b(factory).e();
        this.apiService = this.retrofit.b(ApiService.class);
    }


    public static String requestBodyToString(final e0 request) {
        try {
            final e_2 buffer = new e_2();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.J();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    public static synchronized void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public static synchronized HttpClient getInstance(String secret, String session, String baseUrl, k.h_2.a factory) {
        if (instance == null) {
            instance = new HttpClient(baseUrl, factory);
        }
        instance.setCredentials(secret, session);
        return instance;
    }

    private static Map<String, Object> parseQuery(String query) throws Exception {
        Map<String, Object> params = new HashMap<>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            String[] kv = pair.split("=");
            if (kv.length > 1) {
                params.put(URLDecoder.decode(kv[0], "utf-8"), URLDecoder.decode(kv[1], "utf-8"));
            } else {
                params.put(URLDecoder.decode(kv[0], "utf-8"), "");
            }
        }
        return params;
    }

    public static e0 toJsonBody(Map<String, Object> params) {
        return e0.create(z.f("application/json;charset=utf-8"), new GsonBuilder().disableHtmlEscaping().create().toJson(params));
    }

    public static e0 buildSignedBody(Map<String, Object> params, String secret, String session) {
        return toJsonBody(CommonParameters.buildSignedParams(params, secret, session));
    }

    private e.a.i_2 uploadWithResponse(File file, t response) throws Exception {
        return this.createUploadObservable(response, file);
    }

    private f0 intercept(y.a chain) throws IOException {
        String contentType;
        d0 originalRequest = chain.T();
        String url = originalRequest.k().toString();
        d0.a builder = originalRequest.h();
        //防止多个相同 header 被发送
        builder.h("User-Agent");
        builder.a("User-Agent", ToastUtils.getUserAgent());

        if (url.endsWith("upload_image")
                || "GET".equals(originalRequest.g())) {
            return chain.a(builder.b());
        }
        String bodyStr = requestBodyToString(originalRequest.a());
        if (TextUtils.isEmpty(bodyStr)) {
            builder.g(buildSignedBody(null, secret, session));
            return chain.a(builder.b());
        } else {
            try {
                contentType = originalRequest.a().contentType().toString().toLowerCase();
                Logger.debug("lzf", "contentType:" + contentType);
                if (contentType.contains("x-www-form-urlencoded")) {
                    builder.g(buildSignedBody(parseQuery(bodyStr), secret, session));
                    return chain.a(builder.b());
                } else if (contentType.contains("application/json")) {
                    Type type = new TypeToken<Map<String, Object>>() {
                    }.getType();
                    Gson gson = new Gson();
                    Map<String, Object> params = gson.fromJson(bodyStr, type);

                    if (!params.containsKey("sig")) {
                        builder.g(buildSignedBody(params, secret, session));
                        return chain.a(builder.b());
                    } else {
                        Logger.debug("lzf", "contains sig");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new IOException("参数拼装错误");
            }
        }
        return chain.a(originalRequest);
    }

    private e.a.i_2<UploadResult> createUploadObservable(t<g0> response, File file) {
        return e.a.i_2.c(emitter -> {
            if (response.e() && response.a() != null) {
                ResponseWriter writer = new ResponseWriter(emitter, file);
                writer.write(response.a());
                emitter.onComplete();
            } else {
                emitter.onError(new Throwable(response.f() + ":" + response.d().k()));
            }
        });
    }

    public e.a.i_2<UploadResult> upload(String url, File file) {
        return apiService.downloadFile(url).k(this.uploadTransformer(file)).y(e.a.x.a.b());
    }

    public ApiService getApiService() {
        return apiService;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        Object instance = serviceCache.get(service);
        if (instance != null && service.isInstance(instance)) {
            return (T) service.cast(instance);
        }
        instance = retrofit.b(service);
        serviceCache.put(service, instance);
        return (T) instance;
    }

    private ConcurrentHashMap<Class, Object> serviceCache = new ConcurrentHashMap<>();

    public e.a.t.f_2<t<g0>, e.a.i_2<UploadResult>> uploadTransformer(final File file) {
        return response -> uploadWithResponse(file, response);
    }

    public void setCredentials(String secret, String session) {
        this.secret = secret;
        this.session = session;
    }
}
