/*
 * Handles push callbacks. Tapping a notification clears all shown notifications. For a logged-in
 * user it then reads the payload URL as a JSON object and routes its inner url through PageRouter.
 * The app is restarted whenever the payload is empty, cannot be parsed or cannot be routed.
 * Registration binds the push alias to the user's uid when logged in, and received or dismissed
 * notifications are ignored.
 */
package com.veltetro.glance.push;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.PageRouter;
import com.veltetro.push.ChatMessageAdapter;
import com.veltetro.push.PushCallback;
import com.veltetro.push.PushManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushReceiver implements PushCallback {

    /**
     * Every path ends either with PageRouter.handleUrl accepting the url or with
     * PageRouter.restartApp being called.
     */
    private void handleNotificationOpen(final Context context, ChatMessageAdapter data) {
        String url = data.getUrl();
        Map<String, String> attributes = new HashMap<>();
        Logger.log("push","handleNotificationOpen,url:"  + url);
        Logger.log("push","clearAllNotifications,url:");
        JPushInterface.clearAllNotifications(context);
        // Logged-out users and empty payloads skip routing and fall through to the restart at the
        // end.
        if (!TextUtils.isEmpty(url) && GlanceApplication.getApp().isLoggedIn()) {
            try {
                // the notification payload is a JSON object carrying the target url
                JSONObject jsonObject = new JSONObject(url);
                // getString throws JSONException when "url" is absent, and the outer catch turns
                // that into the restart fallback; push_id and push_type are optional and default
                // to an empty string.
                url = jsonObject.getString("url");
                String push_id = "";
                if(jsonObject.has("push_id")){
                    push_id = jsonObject.getString("push_id");
                }
                String push_type = "";
                if(jsonObject.has("push_type")){
                    push_type = jsonObject.getString("push_type");
                }
                attributes.put("push_id",  ToastUtils.encode(push_id));
                attributes.put("push_type",  ToastUtils.encode(push_type));

                try {
                    // A false result means no page took the url, so the app is restarted instead;
                    // a throw from routing is handled the same way.
                    if (!PageRouter.handleUrl(context, url, true)){
                        PageRouter.restartApp(context);
                    }
                } catch(Throwable throwable){
                    throwable.printStackTrace();
                    PageRouter.restartApp(context);
                }

                // Returning here keeps the restart below from running after the url has been
                // handled.
                return;
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        PageRouter.restartApp(context);
    }

    @Override
    public void onRegister(Context context, String registrationId){
        Logger.log("jiguang","onRegister:" + registrationId);
        if(GlanceApplication.getApp().isLoggedIn()){
            // The alias is the uid turned into a string, e.g. uid 1024 becomes "1024"; when the
            // user is logged out, no alias is bound at registration.
            PushManager.bindAlias(context,""+ GlanceApplication.getApp().getUid());
        }
    }

    @Override
    public void onNotificationReceived(Context context, ChatMessageAdapter message){

    }

    @Override
    public void onNotificationDismissed(Context context, ChatMessageAdapter message){

    }

    @Override
    public void onNotificationOpened(Context context, ChatMessageAdapter message){
        handleNotificationOpen(context,message);
    }
}
