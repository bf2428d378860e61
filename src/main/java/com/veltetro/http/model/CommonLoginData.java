package com.veltetro.http.model;

/**
 * Payload of login, reset_pwd, mobile/bind and user_info: the user and, after a login, the
 * session and the secret that sign later requests.
 */
public class CommonLoginData {

    private CommonUser user;
    private String session;
    private String secret;

    public CommonUser getUser() {
        return user;
    }

    public String getSession() {
        return session;
    }

    public String getSecret() {
        return secret;
    }
}
