package com.veltetro.glance.api;

import com.veltetro.glance.base.GlanceUrls;
import com.veltetro.glance.data.User;
import com.veltetro.http.HttpClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's HTTP client against GlanceUrls.getApiBaseUrl() and hands out its API. The
 * Application passes the current secret and session on each call, so requests are signed with
 * the credentials of the moment (before sign-in the secret is the app key and the session empty).
 */
public final class ApiFactory {

    private ApiFactory() {
    }

    /**
     * Response bodies are read with a Gson that builds User through UserDeserializer.
     */
    static Gson gson() {
        return new GsonBuilder().registerTypeAdapter(User.class, new UserDeserializer()).create();
    }

    public static HttpClient httpClient(String secret, String session) {
        return HttpClient.getInstance(secret, session, GlanceUrls.getApiBaseUrl(), GsonConverterFactory.create(gson()));
    }

    /**
     * The app's API (getUserApi, getApiService, httpApi and glanceApi all hand out this one).
     */
    public static ApiService api(String secret, String session) {
        return httpClient(secret, session).getService(ApiService.class);
    }
}
