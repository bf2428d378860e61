// Stands in for the JPush SDK's cn.jpush.android.api.NotificationMessage (see JPushInterface): a
// notification as the library hands it to the app, notificationExtras being the JSON of its extra fields.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;
}
