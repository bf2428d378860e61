// Stands in for the legacy Weibo SDK 4.x (com.sina.weibo.sdk.api.WeiboMultiMessage).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
