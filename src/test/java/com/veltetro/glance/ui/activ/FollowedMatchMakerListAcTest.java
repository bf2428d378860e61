/*
 * Follows a matchmaker from the profile screen and then checks the "followed matchmakers" list
 * under the Mine tab, where the row's button unfollows after a confirmation dialog and follows
 * again without one. The matchmaker is looked up through the user API with blocking calls, and
 * that same API confirms the unfollow on the server. A user who follows nobody gets the empty
 * view.
 */
package com.veltetro.glance.ui.activ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.findText;
import static com.veltetro.glance.Screens.next;
import static com.veltetro.glance.Screens.start;
import static com.veltetro.glance.Screens.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.MainActivity;
import com.veltetro.glance.R;
import com.veltetro.glance.Screens;
import com.veltetro.glance.data.User;
import com.veltetro.glance.ui.profile.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Following a matchmaker from the profile, and the "followed matchmakers" list under Mine.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowedMatchMakerListAcTest {

    /**
     * Serves both as the search text for the user API and as the text that finds the list row.
     */
    private static final String MATCHMAKER = "红娘老周";

    @Test
    public void followedMatchmakerIsListedUnderMine() throws Exception {
        Screens.signIn("13940000013", "Follower");
        Context context = ApplicationProvider.getApplicationContext();
        // blockingFirst waits for the first response. The first record of page 1 (20 per page) is
        // taken, so the search must return this matchmaker first.
        User matchmaker = GlanceApplication.getApp().getUserApi().searchUsers(MATCHMAKER, 1, 20, 0)
                .blockingFirst().getData().records.get(0).getUser();
        Activity profile = start(new Intent(context, UserProfileActivity.class).putExtra("uid", matchmaker.getUid()));
        View follow = profile.findViewById(R.id.btn_follow);
        // The follow button shows the follow string once the profile has loaded, so that text is
        // the signal the profile is ready.
        waitFor("the profile", () -> findText(follow, profile.getString(R.string.follow)) != null);
        click(profile, R.id.btn_follow);
        waitFor("the followed state", () -> findText(follow, profile.getString(R.string.followed)) != null);

        Activity home = start(new Intent(context, MainActivity.class));
        click(home, R.id.main_tab_mine);
        click(home, R.id.whore_followed);
        Activity list = start(next(home));
        assertEquals(FollowedMatchMakerListAc.class, list.getClass());
        View rows = list.findViewById(R.id.recycler_view);
        waitFor("the matchmaker's row", () -> findText(rows, MATCHMAKER) != null);
        // The row's button is reached by going up two parents from the name text, which depends on
        // the row layout's nesting.
        TextView button = ((View) findText(rows, MATCHMAKER).getParent().getParent()).findViewById(R.id.follow_btn);
        assertEquals(list.getString(R.string.unfollow), button.getText().toString());

        // unfollowing from the list asks first; following again is sent at once
        button.performClick();
        // Unfollowing waits for the confirmation dialog's ok button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        waitFor("the unfollowed row", () -> list.getString(R.string.follow).contentEquals(button.getText()));
        // Asks the server for this user's followed matchmakers; an empty first page shows that the
        // unfollow reached it.
        assertTrue(GlanceApplication.getApp().getUserApi().getFollowedMatchmakers(GlanceApplication.getApp().getUid(), 1, 20)
                .blockingFirst().getData().records.isEmpty());
        button.performClick();
        waitFor("the followed row", () -> list.getString(R.string.unfollow).contentEquals(button.getText()));
    }

    @Test
    public void noFollowedMatchmakerShowsTheEmptyView() throws Exception {
        Screens.signIn("13940000014", "Loner");
        Activity list = start(new Intent(ApplicationProvider.getApplicationContext(), FollowedMatchMakerListAc.class));
        View frame = list.findViewById(R.id.empty_container);
        // With no followed matchmaker, the no_data_follow text appears inside the empty container.
        waitFor("the empty view", () -> findText(frame, list.getString(R.string.no_data_follow)) != null);
    }
}
