/*
 * Reads the chat box id from the intent and loads the ChatBox from the local database, closing at
 * once when none is stored. The title shows the box name as seen by the current uid until
 * updateToolbarTitle replaces it with a user's display or nick name. Key presses go to the hosted
 * BaseChatFragment first. fetchGifData adds a sticker to the user's server-side collection and
 * announces the change on the event bus.
 */
package com.veltetro.glance.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.chatstore.DatabaseManager;
import com.veltetro.glance.data.ChatBox;
import com.veltetro.glance.data.User;
import com.veltetro.glance.data.event.GifDataSync;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The chat screen of one chat box (type 0 single, type 1 group), opened by PageRouter.openChatBox
 * with the "get_chatbox_key" extra. It hosts PrivateChatFragment; the toolbar's settings button
 * opens ChatSettingActivity for the same box.
 */
public class PrivateChatActivity extends AppBaseActivity {
    private ChatBox chatBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_chat);
        // A missing extra gives 0, which is still looked up; a null result ends the screen before
        // any view is wired.
        long chatboxId = getIntent().getLongExtra("get_chatbox_key", 0);
        chatBox = DatabaseManager.getInstance().getChatBox(chatboxId);
        if (chatBox == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.private_chat_title)).setText(chatBox.getChatboxName(GlanceApplication.getApp().getUid()));
        findViewById(R.id.private_chat_back).setOnClickListener(v -> finish());
        findViewById(R.id.private_chat_setting).setOnClickListener(v -> {
            Intent intent = new Intent(this, ChatSettingActivity.class);
            // The box id travels under this literal key string, so whatever reads it back needs
            // the identical string.
            intent.putExtra("com.veltetro.fun.ui.circle.fragment.CirclePartyContentFragment_id_key", chatBox.getId());
            startActivity(intent);
        });
        // Only on a fresh start: after recreation, the fragment manager restores the existing
        // PrivateChatFragment, and replacing it again would swap in a new instance without the
        // restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.private_chat_container, PrivateChatFragment.Companion.newInstance(chatBox))
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.private_chat_container);
        // When the fragment returns true, the key stops here; otherwise the default handling runs,
        // so back still finishes the screen.
        if (fragment instanceof BaseChatFragment && ((BaseChatFragment) fragment).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void updateToolbarTitle(User user) {
        ((TextView) findViewById(R.id.private_chat_title)).setText(user.getDisplayNameOrNickName());
    }

    /**
     * A GIF tapped in the chat is added to the user's collected stickers; the sticker panels reload
     * on GifDataSync.
     */
    public void fetchGifData(long imgId) {
        ResponseObserver<CommonRsp> observer = new ResponseObserver<CommonRsp>() {
            @Override
            public void onSuccess(CommonRsp rsp) {
                // The toast and the GifDataSync event follow only when handleError returns false.
                if (!handleError(rsp)) {
                    ToastUtils.showToast(R.string.gif_added);
                    GlanceApplication.getEventBus().post(new GifDataSync());
                }
            }
        };
        GlanceApplication.getApp().httpApi().addCollectedStickers(String.valueOf(imgId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // The observer is handed to addDisposable so the request is tracked with the activity's
        // other subscriptions.
        addDisposable(observer);
    }
}
