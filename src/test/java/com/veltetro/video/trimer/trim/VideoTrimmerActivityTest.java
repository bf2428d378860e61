/*
 * Checks that the video trimmer caps a 5 s clip at its maximum and returns a non-empty cut file.
 * Shadowed media info gives the player and extractor a 5000 ms video, and the trimmer's start
 * intent is captured from a host activity. A prepared player is then handed to the trimmer's
 * VideoView, the shown range is checked, and done is clicked. The test ends by reading the result
 * code and file path from the trimmer's shadow.
 */
package com.veltetro.video.trimer.trim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.veltetro.glance.Screens;
import com.veltetro.video.trimer.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Video trim: the trimmer plays the video, offers at most maxDuration of it, and done hands back the
 * cut file.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTrimmerActivityTest {

    @Test
    public void trimmerCutsThePartWithinTheMaximumAndReturnsTheFile() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File video = new File(context.getCacheDir(), "long.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The bytes are all zero: the shadows below supply the duration and track, so the file
            // only has to exist and be non-empty.
            out.write(new byte[256]);
        }
        // The media is registered under two keys: the path string for the player shadow and
        // context plus this Uri for the extractor shadow. A lookup under any other key finds
        // nothing registered.
        Uri uri = Uri.parse(video.getPath());
        // the device's player and demuxer for this file: 5 s, one video track
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, uri), MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[256]);

        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // The third argument, 3, is the cap that shows up as the 3.0 s end of the range asserted
        // below.
        VideoTrimmerActivity.start(host, video.getPath(), 3, 0, 7);
        // Robolectric records a started-for-result intent instead of opening the screen, so the
        // trimmer is built from the recorded intent.
        ShadowActivity.IntentForResult forResult = Shadows.shadowOf(host).getNextStartedActivityForResult();
        Activity trimmer = Screens.start(forResult.intent);

        // prepare() succeeds because media info was registered above for this exact path.
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        // The listener is called directly, handing the trimmer a player whose duration is 5000 ms.
        Shadows.shadowOf((VideoView) trimmer.findViewById(R.id.trim_video_view)).getOnPreparedListener().onPrepared(player);
        // With 5 s of video and a cap of 3, the offered range runs from 0.0 to 3.0 s rather than
        // to 5.0 s.
        assertEquals("0.0s - 3.0s", ((TextView) trimmer.findViewById(R.id.trim_range_text)).getText().toString());

        trimmer.findViewById(R.id.trim_done).performClick();
        // The result is read only after the trimmer reports finishing, so it is checked in its
        // final state.
        Screens.waitFor("the trimmer to close", trimmer::isFinishing);
        ShadowActivity shadow = Shadows.shadowOf(trimmer);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // A positive length shows that content was written at the returned path, not just a name
        // handed back.
        assertTrue(new File(shadow.getResultIntent().getStringExtra("video-file-path")).length() > 0);
    }
}
