/*
 * Checks the video preview screen under Robolectric. The test writes 64 zero bytes to a file in
 * the cache dir, registers that path with ShadowMediaPlayer so the player can prepare it, and
 * starts the preview with the path as the video_path extra. It then finds the player by walking
 * the view tree, checks its URL and full-screen mode, and checks that back finishes the activity.
 */
package com.veltetro.glance.media.video;

import static com.veltetro.glance.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Video preview: the passed file plays full screen in the app's player, and back closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreViewActivityTest {

    @Test
    public void previewPlaysTheFileFullScreenAndBackCloses() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File video = new File(context.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        // ShadowMediaPlayer only prepares sources it has media info for; this registers a 3000 ms
        // duration with no preparation delay for exactly the path passed below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        Activity preview = start(new Intent(context, VideoPreViewActivity.class).putExtra("video_path", video.getPath()));
        // The search starts at the decor view, so the player is found wherever the layout puts it.
        GeneralVideoPlayer player = find(preview.getWindow().getDecorView());
        assertNotNull("no player on the screen", player);
        assertEquals(video.getPath(), player.getCurrentUrl());
        // currentScreen is read directly as a field and compared with the player's own full-screen
        // constant.
        assertEquals(GeneralVideoPlayer.SCREEN_WINDOW_FULLSCREEN, player.currentScreen);

        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }

    /**
     * Depth-first, in child order: returns the view itself if it is a player, else the first match
     * in its children's subtrees. Non-group leaves end their branch, and null means no player
     * anywhere below.
     */
    private static GeneralVideoPlayer find(View v) {
        if (v instanceof GeneralVideoPlayer) {
            return (GeneralVideoPlayer) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GeneralVideoPlayer found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
