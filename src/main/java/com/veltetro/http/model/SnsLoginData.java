package com.veltetro.http.model;

/**
 * Payload of login/sns. need_bind 1 means the account still needs a phone number, to be bound
 * with bind_token; otherwise the login fields are set.
 */
public class SnsLoginData extends CommonLoginData {

    private int need_bind;
    private String bind_token;

    public int getNeed_bind() {
        return need_bind;
    }

    public String getBind_token() {
        return bind_token;
    }
}
