/*
 * Checks the share screens against the stub server: a profile share card, the invite page reached
 * from the mine tab, and a channel poster. The two code tests wait for the mini-program code image
 * to start loading. They then look in app storage for exactly one file whose name starts with
 * app_mini_ and decode it as a bitmap. The poster test first uploads a generated cover, creates a
 * channel with it, and follows the detail screen's share panel to the poster activity.
 */
package com.veltetro.glance.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.start;
import static com.veltetro.glance.Screens.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.veltetro.base.util.AppStorage;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.MainActivity;
import com.veltetro.glance.R;
import com.veltetro.glance.Screens;
import com.veltetro.glance.base.QiniuUploader;
import com.veltetro.glance.channel.ChannelDetailActivity;
import com.veltetro.glance.data.User;
import com.veltetro.glance.data.VoiceChannel;
import com.veltetro.http.model.HttpImage;
import com.veltetro.pictureservice.view.FCImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The share card of a profile and the invite page with the server's mini-program code, and a channel's poster. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @Test
    public void profileSharePosterIsBuiltWithTheServersCode() throws Exception {
        long uid = Screens.signIn("13960000011", "Qian");
        Context context = ApplicationProvider.getApplicationContext();
        // Fetches the user through the API, blocking, so the card gets a real user object as its
        // bean extra.
        User user = GlanceApplication.getApp().getUserApi().getUserAndChannel(uid).blockingFirst().getData().getUser();
        Activity card = start(new Intent(context, ShareProfileActivity.class).putExtra("type", 0).putExtra("bean", user));

        assertEquals("Qian", ((TextView) card.findViewById(R.id.share_profile_lay_user_name)).getText().toString());
        FCImageView code = card.findViewById(R.id.share_profile_lay_user_minni_code);
        // The image view has a controller once loading has begun; only then is the saved code file
        // looked for.
        waitFor("the mini-program code", () -> code.getController() != null);
        File[] saved = AppStorage.getStorageDir(context).listFiles((dir, name) -> name.startsWith("app_mini_"));
        // Exactly one file with the app_mini_ prefix must be saved; a second saved code would fail
        // here.
        assertEquals(1, saved.length);
        Bitmap qr = BitmapFactory.decodeFile(saved[0].getPath());
        assertNotNull(qr);
        // The decoded code must be 280 pixels wide.
        assertEquals(280, qr.getWidth());

        // sharing captures the card and gives the tool bar back
        click(card, R.id.share_circle);
        // Capturing the card changes the tool bar and finger print parts. The wait holds until the
        // tools are visible again and the finger print part is gone.
        View tools = card.findViewById(R.id.tool_lay);
        waitFor("the card captured", () -> tools.getVisibility() == View.VISIBLE
                && card.findViewById(R.id.finger_print_lay).getVisibility() == View.GONE);
    }

    @Test
    public void invitePageFromTheMineTabShowsTheServersCode() throws Exception {
        Screens.signIn("13960000013", "Feng");
        Context context = ApplicationProvider.getApplicationContext();
        Activity home = start(new Intent(context, MainActivity.class));
        // Clicks the mine tab, the invite entry and the time-line share button in turn; the last
        // click queues the invite activity.
        click(home, R.id.main_tab_mine);
        click(home, R.id.friend_invited);
        click(home, R.id.pannel_share_wx_time_line);
        Activity invite = start(Screens.next(home));
        assertEquals(ShareAppActivity.class, invite.getClass());

        assertEquals("Feng", ((TextView) invite.findViewById(R.id.user_name)).getText().toString());
        FCImageView code = invite.findViewById(R.id.share_mini_code);
        waitFor("the mini-program code", () -> code.getController() != null);
        File[] saved = AppStorage.getStorageDir(context).listFiles((dir, name) -> name.startsWith("app_mini_"));
        assertEquals(1, saved.length);
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
    }

    @Test
    public void channelPosterIsRenderedFromTheSharePanel() throws Exception {
        Screens.signIn("13960000012", "Zhao");
        Context context = ApplicationProvider.getApplicationContext();
        File cover = new File(context.getCacheDir(), "cover.png");
        // A blank 64x64 ARGB bitmap, compressed to PNG in the cache directory, serves as the cover
        // to upload.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(cover));
        HttpImage[] uploaded = new HttpImage[1];
        // The upload result comes in a callback, so a one-element array carries the image out of
        // the lambda.
        QiniuUploader.upload(cover.getPath()).subscribe(r -> uploaded[0] = r.getImage());
        waitFor("the cover uploaded", () -> uploaded[0] != null);
        long imgId = uploaded[0].getId();
        // The channel is created with the uploaded image's id. The response data is a map that
        // holds the channel under the key channel.
        VoiceChannel channel = GlanceApplication.getApp().getUserApi().createChannel(imgId, "Hill walkers")
                .blockingFirst().getData().get("channel");
        Activity detail = start(new Intent(context, ChannelDetailActivity.class).putExtra("channelId", channel.getId()));
        View share = detail.findViewById(R.id.share);
        // The share button only gets a listener once the channel has loaded, so that is what this
        // waits for.
        waitFor("the channel", share::hasOnClickListeners);
        share.performClick();
        ShadowLooper.idleMainLooper();
        click(detail, R.id.pannel_share_to_generate);
        Activity poster = start(Screens.next(detail));
        assertEquals(ShareChannelPosterActivity.class, poster.getClass());

        ImageView img = poster.findViewById(R.id.share_poster_img);
        // Runs at most 200 rounds, each sleeping 50 ms and advancing the main looper by 100 ms,
        // until the poster bitmap exists. That is about 10 s of real time, and the looper advance
        // lets the delayed draw run.
        for (int i = 0; i < 200 && ((ShareChannelPosterActivity) poster).getPosterBitmap() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);   // the poster is drawn 200 ms after its parts load
        }
        Bitmap drawn = ((ShareChannelPosterActivity) poster).getPosterBitmap();
        assertNotNull("no poster drawn", drawn);
        // The poster is 667 dp tall, so its pixel height is density times 667, allowed to be off
        // by one pixel for rounding. For example, density 2 gives 1334 px.
        assertEquals(poster.getResources().getDisplayMetrics().density * 667, drawn.getHeight(), 1);
        // The image view must show the very bitmap the activity keeps.
        assertEquals(drawn, ((BitmapDrawable) img.getDrawable()).getBitmap());
    }
}
