package com.veltetro.flash;

import android.app.Activity;
import android.content.Intent;

import com.veltetro.base.util.JsonUtils;
import com.veltetro.flash.data.Room;

import java.util.HashMap;
import java.util.Map;

public class PageRouter {

    /**
     * The Flutter page the app's home shows; BackToMainPage closes every Flutter page above it.
     */
    public static final String flutterRoot = "flutter://home";

    /**
     * Offers the room's link to the apps that share text.
     */
    public static void shareRoom(Activity activity, Room room) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, room.getShareTitle() + " " + room.getShareUrl());
        activity.startActivity(Intent.createChooser(intent, room.getShareTitle()));
    }

    /**
     * Shares the room to the user's friends in chat, which the Flutter side holds.
     */
    public static void shareChatRoom(Activity activity, Room room) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("room", JsonUtils.toJson(room.getRoomShare()));
        FlashApplication.getInstance().callFlutterMethod("shareChatRoom", arguments);
    }
}
