/*
 * Owns one shared OkHttp and Retrofit setup for API calls and signs outgoing requests on the way
 * out. getInstance builds the client once and stores the secret and session that the interceptor
 * reads on every later request, so credentials can change without rebuilding. Each non-GET request
 * except image uploads has its body read back, parsed from form or JSON text into a map, signed
 * through CommonParameters and resent as JSON. Downloads go through ApiService.downloadFile and
 * become an Observable of UploadResult that writes the streamed body to a file.
 */
package com.veltetro.http;

import android.text.TextUtils;

import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.http.transfer.ResponseWriter;
import com.veltetro.http.upload.UploadResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {

    private static HttpClient instance;
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private ApiService apiService;

    private String secret;
    private String session;

    private HttpClient(String baseUrl, Converter.Factory factory) {
        // Keeps at most 8 idle connections, each closed after 15 seconds unused.
        ConnectionPool connectionPool = new ConnectionPool(8, 15, TimeUnit.SECONDS);

        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okBuilder.readTimeout(30, TimeUnit.SECONDS);
        okBuilder.writeTimeout(30, TimeUnit.SECONDS);
        okBuilder.connectionPool(connectionPool);
        // As an application interceptor it runs before the network logging interceptors added
        // below, so logs show the signed body and the new User-Agent.
        okBuilder.addInterceptor(chain -> {
            return intercept(chain);
        });

            if (Logger.DEBUG) {
                HttpLoggingInterceptor loggingHeaders = new HttpLoggingInterceptor();
                loggingHeaders.setLevel(HttpLoggingInterceptor.Level.HEADERS);
                okBuilder.addNetworkInterceptor(loggingHeaders);
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                okBuilder.addNetworkInterceptor(loggingInterceptor);
            }
        // Retrofit rejects a base URL whose path does not end in '/', so one is added, turning
        // .../api into .../api/.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        this.okHttpClient = okBuilder.build();
        if (factory == null) {
            factory = GsonConverterFactory.create();
        }
        Retrofit.Builder rbuilder = new Retrofit.Builder();
        this.retrofit = rbuilder.client(okHttpClient).baseUrl(baseUrl).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(factory).build();
        this.apiService = this.retrofit.create(ApiService.class);
    }


    public static String requestBodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Only drops the reference; the next getInstance call builds a new client with the base URL
     * and factory it is then given.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance = null;
        }
    }

    public static synchronized HttpClient getInstance(String secret, String session, String baseUrl, Converter.Factory factory) {
        // baseUrl and factory are used only when no instance exists; later calls keep the first
        // ones and only replace secret and session.
        if (instance == null) {
            instance = new HttpClient(baseUrl, factory);
        }
        instance.setCredentials(secret, session);
        return instance;
    }

    private static Map<String, Object> parseQuery(String query) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // Splits a form body such as mobile=138&type=1 into {mobile: 138, type: 1}, URL-decoding
        // both sides; values stay strings, and a name without '=' maps to an empty string.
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

    public static RequestBody toJsonBody(Map<String, Object> params) {
        // HTML escaping is disabled so characters such as '=', '&' and '<' appear literally in the
        // JSON instead of as unicode escapes.
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), new GsonBuilder().disableHtmlEscaping().create().toJson(params));
    }

    public static RequestBody buildSignedBody(Map<String, Object> params, String secret, String session) {
        return toJsonBody(CommonParameters.buildSignedParams(params, secret, session));
    }

    private Observable<UploadResult> uploadWithResponse(File file, Response<ResponseBody> response) throws Exception {
        return this.createUploadObservable(response, file);
    }

    private okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
        String contentType;
        Request originalRequest = chain.request();
        String url = originalRequest.url().toString();
        Request.Builder builder = originalRequest.newBuilder();
        //防止多个相同 header 被发送
        builder.removeHeader("User-Agent");
        builder.addHeader("User-Agent", ToastUtils.getUserAgent());

        // Image uploads and GET requests, downloads included, go out unsigned with only the new
        // User-Agent.
        if (url.endsWith("upload_image")
                || "GET".equals(originalRequest.method())) {
            return chain.proceed(builder.build());
        }
        String bodyStr = requestBodyToString(originalRequest.body());
        if (TextUtils.isEmpty(bodyStr)) {
            // An empty body is still signed: the request is resent as a POST of a JSON body with
            // just the base fields and sig.
            builder.post(buildSignedBody(null, secret, session));
            return chain.proceed(builder.build());
        } else {
            try {
                // A body without a content type throws here and ends in the IOException below,
                // failing the call.
                contentType = originalRequest.body().contentType().toString().toLowerCase();
                Logger.debug("lzf", "contentType:" + contentType);
                if (contentType.contains("x-www-form-urlencoded")) {
                    builder.post(buildSignedBody(parseQuery(bodyStr), secret, session));
                    return chain.proceed(builder.build());
                } else if (contentType.contains("application/json")) {
                    Type type = new TypeToken<Map<String, Object>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Gson reads JSON numbers in an Object map as Double, so a value 5 is signed
                    // and resent as 5.0.
                    Map<String, Object> params = gson.fromJson(bodyStr, type);

                    // A JSON body that already carries sig is left unsigned and falls through to
                    // the unchanged body at the end, as do bodies of other content types.
                    if (!params.containsKey("sig")) {
                        builder.post(buildSignedBody(params, secret, session));
                        return chain.proceed(builder.build());
                    } else {
                        Logger.debug("lzf", "contains sig");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An interceptor may only throw IOException, so any parse or signing failure is
                // rethrown as one and fails the call.
                throw new IOException("参数拼装错误");
            }
        }
        return chain.proceed(builder.build());
    }

    private Observable<UploadResult> createUploadObservable(Response<ResponseBody> response, File file) {
        return Observable.create(emitter -> {
            // Writes only for a 2xx response with a body; otherwise the error carries the status
            // code and error body text, such as 404:Not Found.
            if (response.isSuccessful() && response.body() != null) {
                ResponseWriter writer = new ResponseWriter(emitter, file);
                writer.write(response.body());
                emitter.onComplete();
            } else {
                emitter.onError(new Throwable(response.code() + ":" + response.errorBody().string()));
            }
        });
    }

    public Observable<UploadResult> download(String url, File file) {
        // @Streaming leaves the body unbuffered for ResponseWriter to read, and the whole chain is
        // subscribed on the io scheduler.
        return apiService.downloadFile(url).flatMap(this.uploadTransformer(file)).subscribeOn(Schedulers.io());
    }

    public ApiService getApiService() {
        return apiService;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        // Returns the cached proxy for an interface, creating one with the shared Retrofit
        // instance on first request.
        Object instance = serviceCache.get(service);
        if (instance != null && service.isInstance(instance)) {
            return (T) service.cast(instance);
        }
        instance = retrofit.create(service);
        serviceCache.put(service, instance);
        return (T) instance;
    }

    private ConcurrentHashMap<Class, Object> serviceCache = new ConcurrentHashMap<>();

    public Function<Response<ResponseBody>, Observable<UploadResult>> uploadTransformer(final File file) {
        // Wrapped as a Function so it can be passed to flatMap, whose apply may throw, which is
        // why uploadWithResponse declares Exception.
        return response -> uploadWithResponse(file, response);
    }

    /**
     * Read by intercept on each request, so new values apply to requests sent after this call.
     */
    public void setCredentials(String secret, String session) {
        this.secret = secret;
        this.session = session;
    }
}
