package com.veltetro.push;

/**
 * One push notification as the app sees it. url is the notification's extra data: a JSON object
 * whose "url" names the page to open (optional "push_id", "push_type").
 */
public class ChatMessageAdapter {

    private final String url;

    public ChatMessageAdapter(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
