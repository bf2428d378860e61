package com.veltetro.glance.voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.veltetro.glance.GlanceApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlanceApplication.class)
public class LiveVoiceRoomActivityTest {

    private final GlanceApplication app = ApplicationProvider.getApplicationContext();

    @Test
    public void joinRoomOutsideAnyRoomOpensTheRoomScreenWithTheChannel() {
        assertFalse(VoiceRoomView.Companion.isInRoom());

        LiveVoiceRoomActivity.Companion.joinRoom(Robolectric.setupActivity(Activity.class), 12L, 34L, "title", true);

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LiveVoiceRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(12L, started.getLongExtra("channelId", 0L));
        assertEquals(34L, started.getLongExtra("ownerUid", 0L));
        assertEquals("title", started.getStringExtra("title"));
        assertTrue(started.getBooleanExtra("fromShare", false));
    }
}
