/*
 * Drives the mutual-messages flow end to end. openMutualMessages signs up two users and has the
 * second follow the first through the API. It then signs the first back in, finds the follow entry
 * on the chat tab, checks its unread badge and opens the screen it starts. The test then waits for
 * the follow row and taps its follow button until the followed label appears. home and entry are
 * fields because entry is assigned inside a waitFor lambda, where a local would have to be
 * effectively final.
 */
package com.veltetro.glance.mutual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.findText;
import static com.veltetro.glance.Screens.next;
import static com.veltetro.glance.Screens.signOut;
import static com.veltetro.glance.Screens.start;
import static com.veltetro.glance.Screens.tappable;
import static com.veltetro.glance.Screens.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.MainActivity;
import com.veltetro.glance.R;
import com.veltetro.glance.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Mutual messages: B follows A; A opens the mutual entry of the chat list, sees B's follow and
 * follows back from the row.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMutualMessagesTest {

    private Activity home;
    private View entry;

    @Test
    public void followShowsAndIsAnsweredFromTheRow() throws Exception {
        // The two phone numbers become Ann's and Bob's accounts.
        Activity mutual = openMutualMessages("13930000011", "13930000012");
        View root = mutual.getWindow().getDecorView();
        waitFor("B's follow", () -> findText(root, "Bob followed you") != null);
        View follow = findText(root, mutual.getString(R.string.follow));
        follow.performClick();
        waitFor("the follow-back", () -> findText(root, mutual.getString(R.string.followed)) != null);
    }

    /** B follows A; A opens the chat list, whose mutual entry shows one unread, and taps it. */
    private Activity openMutualMessages(String ann, String bob) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        GlanceApplication app = GlanceApplication.getApp();
        // Signing out before each signIn makes the API call that follows act as the user just
        // signed in.
        signOut();
        long annUid = Screens.signIn(ann, "Ann");
        signOut();
        Screens.signIn(bob, "Bob");
        // The follow is sent as Bob, and a code of 0 is what the test takes as success.
        assertEquals(0, app.getApiService().follow(annUid).blockingFirst().getCode());
        signOut();

        Screens.signIn(ann, "Ann");
        home = start(new Intent(context, MainActivity.class));
        click(home, R.id.main_tab_chat);
        // The lambda both tests and stores: entry stays null until the list shows the follow line
        // and tappable gives the row that takes clicks.
        waitFor("the mutual entry in the chat list", () -> (entry = tappable(findText(home.getWindow().getDecorView(), "Bob 关注了你"))) != null);
        assertTrue(entry.findViewById(R.id.unread_number).isShown());
        entry.performClick();
        // The click only records the started intent, so the mutual screen is started here from it
        // and returned for the test to drive.
        Activity mutual = start(next(home));
        assertEquals(UserMutualMessagesActivity.class, mutual.getClass());
        return mutual;
    }
}
