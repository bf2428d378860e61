/*
 * Builds one shared Retrofit client whose OkHttp interceptor rewrites each outgoing non-GET
 * request into a signed JSON body. The interceptor first swaps in the app User-Agent and lets GET
 * requests and the image upload through. For other requests it reads the body as text, parses
 * form-encoded or JSON content into a map, and passes that map with the current secret and session
 * to CommonParameters for signing. getInstance creates the client once and updates the credentials
 * on every call. The interceptor reads those credentials at send time, so a change applies to
 * requests sent afterwards.
 */
package com.veltetro.http;

import android.text.TextUtils;

import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static ApiClient instance;

    /**
     * Read by the interceptor on every request rather than captured at construction; replaced
     * through setCredentials.
     */
    private String secret;
    private String session;
    private OkHttpClient client;
    private Retrofit retrofit;
    private UserApi api;
    /**
     * Retrofit proxies keyed by interface class, so getService creates each one once.
     */
    private ConcurrentHashMap<Class, Object> serviceCache = new ConcurrentHashMap<>();

    private ApiClient(String baseUrl, Converter.Factory factory) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        // Keeps at most 8 idle connections, each for up to 15 seconds.
        builder.connectionPool(new ConnectionPool(8, 15, TimeUnit.SECONDS));

        builder.addInterceptor((Interceptor) chain -> {

            Request request = chain.request();

            String method = request.method();
            String uri = request.url().toString();

            Request.Builder rb = request.newBuilder();


            // Removing before adding leaves exactly one User-Agent header instead of two.
            rb.removeHeader("User-Agent");
            rb.addHeader("User-Agent", ToastUtils.getUserAgent());
            // Checked before the method test, so an upload skips signing whatever its method.
            if (uri.endsWith("upload_image")) {// 上传头像是二进制文件，不需拦截
                return chain.proceed(rb.build());
            }

            if ("GET".equals(method)) {
                return chain.proceed(rb.build());
            } else {
                // 合并参数，重新编码提交
                String oldParamsJson = requestBodyToString(request.body());

                if (TextUtils.isEmpty(oldParamsJson)) {
                    // post() also sets the method to POST, so every re-signed request goes out as
                    // POST whatever its original method.
                    rb.post(buildSignedBody(null, secret, session));
                    return chain.proceed(rb.build());
                }

                try {
                    // Any exception in this block, including a body with no content type, becomes
                    // an IOException and fails the call.
                    String contentType = request.body().contentType().toString().toLowerCase();
                    Logger.debug("lzf", "contentType:" + contentType + ",body:" + oldParamsJson);
                    if (contentType.contains("x-www-form-urlencoded")) {
                        Map<String, Object> param = parseFormParams(oldParamsJson);
                        rb.post(buildSignedBody(param, secret, session));
                        return chain.proceed(rb.build());
                    } else if (contentType.contains("application/json")) {
                        Type mapType = new MapTypeToken().getType();
                        Map<String, Object> param = new Gson().fromJson(oldParamsJson, mapType);
                        // A JSON body that already has a sig key keeps its original body and is
                        // sent by the final proceed call.
                        if (!param.containsKey("sig")) {
                            rb.post(buildSignedBody(param, secret, session));
                            return chain.proceed(rb.build());
                        } else {
                            Logger.debug("lzf", "contains sig");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IOException("参数拼装错误");
                }
            }
            // Reached for the sig case and for content types that are neither form nor JSON, such
            // as multipart; these go out unchanged apart from the User-Agent.
            return chain.proceed(rb.build());

        });

        // log 拦截器
        if (Logger.enabled) {
            HttpLoggingInterceptor httpLogging = new HttpLoggingInterceptor();
            httpLogging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            builder.addNetworkInterceptor(httpLogging);
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addNetworkInterceptor(logging);
        }
        client = builder.build();


        String url = baseUrl;
        // Retrofit needs a base URL that ends in '/', so a base of .../v1 becomes .../v1/.
        if (!baseUrl.endsWith("/")) {
            url += "/";
        }
        Converter.Factory callFactory = factory;
        if (callFactory == null) {
            callFactory = GsonConverterFactory.create();
        }
        Retrofit.Builder newBuilder = new Retrofit.Builder();
        newBuilder.client(client);
        newBuilder.baseUrl(url);
        newBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        newBuilder.addConverterFactory(callFactory);
        retrofit = newBuilder.build();
        api = retrofit.create(UserApi.class);

    }

    /**
     * baseUrl and factory only take effect on the first call; later calls reuse the existing
     * client and only replace the credentials.
     */
    public static synchronized ApiClient getInstance(String secret, String session, String baseUrl, Converter.Factory factory) {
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

    /**
     * Writes the body into an in-memory buffer and decodes it as UTF-8; on IOException it returns
     * a fixed non-empty text instead.
     */
    public static String requestBodyToString(RequestBody requestBody) {
        try {
            final Buffer buffer = new Buffer();
            if (requestBody != null) {
                requestBody.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (IOException e) {
            return "did not work";
        }
    }


    public UserApi getUserApi() {
        return api;
    }


    public <T> T getService(Class<T> cls) {
        Object service = serviceCache.get(cls);
        // The isInstance check replaces a cached object of the wrong type with a fresh proxy.
        if (service == null || !cls.isInstance(service)) {
            service = retrofit.create(cls);
            serviceCache.put(cls, service);
        }

        return cls.cast(service);
    }


    public static RequestBody toRequestBody(Map<String, Object> params) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                new GsonBuilder()
                        .disableHtmlEscaping()
                        .create()
                        .toJson(params));
    }

    public static RequestBody buildSignedBody(Map<String, Object> params, String secretCode, String session) {
        return toRequestBody(CommonParameters.buildSignedParams(params, secretCode, session));
    }

    /**
     * Splits a form-encoded string into a map of decoded strings, so "a=1&b" gives {a: "1", b:
     * ""}. Values stay strings even when they look numeric.
     */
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
