/*
 * Runs the home screen's tabs as signed-in users on a 360 by 740 dp configuration. Each test signs
 * a new user in, starts MainActivity and switches tabs with click. Each tab's view is reached
 * through tab, which finds the fragment by type among the activity's fragments. The calendar
 * helpers work in pixels: cell works out a day's rectangle in the month grid, and tapDay sends a
 * down and up touch to its centre. marked draws the grid onto a bitmap canvas and looks in the
 * shadow canvas's circle history for a small circle inside that rectangle. atEnd scrolls a list to
 * its last row, and coffee finds the shared activity in the latest-activities API response.
 */
package com.veltetro.glance.ui;

import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.findText;
import static com.veltetro.glance.Screens.next;
import static com.veltetro.glance.Screens.start;
import static com.veltetro.glance.Screens.tappable;
import static com.veltetro.glance.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.haibin.calendarview.CalendarView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.MainActivity;
import com.veltetro.glance.R;
import com.veltetro.glance.Screens;
import com.veltetro.glance.data.ActivityData;
import com.veltetro.glance.ui.activ.ActivDetaiActivity;
import com.veltetro.glance.ui.activ.FollowedMatchMakerListAc;
import com.veltetro.glance.ui.activ.MineActivListAc;
import com.veltetro.glance.ui.chat.ChatListFragment;
import com.veltetro.glance.ui.chat.SystemNotificationActivity;
import com.veltetro.glance.ui.profile.UserProfileActivity;
import com.veltetro.glance.ui.setting.FeedBackActivity;
import com.veltetro.glance.ui.setting.SettingActivity;
import com.veltetro.glance.ui.share.ShareAppActivity;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;

/**
 * The home's four tabs for a user signed up to one activity: the calendar marks its day and lists it
 * there, the feed lists the open activities, the chat tab shows the chat list, and the mine tab
 * shows the user and opens its entries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")   // a phone tall enough for the month grid and the day's list below it
public class HomeTabsJobTest {

    /**
     * The activity title that coffee looks up in the API records and that the feed and timeline
     * rows are searched for.
     */
    private static final String COFFEE = "周末咖啡交友会";

    @Test
    public void tabsShowTheUsersDataAndMineOpensItsEntries() throws Exception {
        Screens.signIn("13980000001", "Hana");
        ActivityData coffee = coffee();
        // Hana signs up for the activity through the API, so the timeline shows it on its day; a
        // code of 0 is taken as success.
        assertEquals(0, GlanceApplication.getApp().getApiService().signActivity(coffee.getId()).blockingFirst().getCode());

        Activity home = start(new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class));

        // timeline: today has nothing; the activity's day is marked and lists it
        View timeline = tab(home, TimelineFragment.class);
        // The timeline opens on today, which has no activity for this user, so its empty view
        // shows first.
        waitFor("today's empty list", () -> timeline.findViewById(R.id.activity_list_emoty).isShown());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(coffee.getStart_time());
        CalendarView calendar = timeline.findViewById(R.id.calendarView);
        tapDay(calendar, day);
        waitFor("the activity on its day", () -> findText(timeline.findViewById(R.id.activity_list), COFFEE) != null);
        // The mark is checked in a wait because the dot appears only after the day's data has
        // loaded and the grid redraws.
        waitFor("the mark on the activity's day", () -> marked(calendar, day, 0));
        int[] c = cell(calendar, day, 0);
        // The neighbour is the day before unless the day sits in column 0, where index minus one
        // would fall into the row above or below zero, so the day after is used. Either way the
        // neighbour stays in the same grid row.
        assertFalse("the day beside it has none", marked(calendar, day, c[0] > 0 ? -1 : 1));
        tappable(findText(timeline.findViewById(R.id.activity_list), COFFEE)).performClick();
        Intent detail = next(home);
        assertEquals(ActivDetaiActivity.class.getName(), detail.getComponent().getClassName());

        // feed: the open activities
        click(home, R.id.main_tab_feed);
        View feed = tab(home, ActivityFeedFragment.class);
        waitFor("the feed row", () -> findText(feed.findViewById(R.id.activity_list), COFFEE) != null);

        // chat: the chat list page
        click(home, R.id.main_tab_chat);
        assertTrue(tab(home, ChatListFragment.class).findViewById(R.id.dialogue_list_recycler).isShown());

        // mine: the user, and each entry's screen
        click(home, R.id.main_tab_mine);
        View mine = tab(home, MineFragment.class);
        assertEquals("Hana", ((TextView) mine.findViewById(R.id.user_name)).getText().toString());
        assertFalse("not a matchmaker", mine.findViewById(R.id.publised_ac).isShown());
        // Pairs of entry id and the activity class its click must start; both the participated and
        // collected entries open MineActivListAc.
        Object[][] entries = {
                {R.id.view_profile_lay, UserProfileActivity.class},
                {R.id.activities_paticipated, MineActivListAc.class},
                {R.id.activities_collected, MineActivListAc.class},
                {R.id.whore_followed, FollowedMatchMakerListAc.class},
                {R.id.feedback, FeedBackActivity.class},
                {R.id.setting, SettingActivity.class}};
        for (Object[] entry : entries) {
            click(home, (Integer) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), next(home).getComponent().getClassName());
        }
        // The invite entry opens a share panel, whose timeline button is what starts
        // ShareAppActivity.
        click(home, R.id.friend_invited);
        click(home, R.id.pannel_share_wx_time_line);
        assertEquals(ShareAppActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void collectingOnTheDetailPutsTheActivityOnTheOpenTimeline() throws Exception {
        Screens.signIn("13980000002", "Ivo");
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(coffee().getStart_time());
        Activity home = start(new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class));
        View timeline = tab(home, TimelineFragment.class);
        CalendarView calendar = timeline.findViewById(R.id.calendarView);
        tapDay(calendar, day);
        waitFor("the day's empty list", () -> timeline.findViewById(R.id.activity_list_emoty).isShown());

        click(home, R.id.main_tab_feed);
        View feed = tab(home, ActivityFeedFragment.class);
        View[] title = new View[1];
        waitFor("the feed row", () -> (title[0] = findText(feed.findViewById(R.id.activity_list), COFFEE)) != null);
        // The climb from the title stops at the list's direct child, the whole row, whose sign
        // button opens the detail page.
        View row = title[0];
        while (row.getParent() != feed.findViewById(R.id.activity_list)) row = (View) row.getParent();
        row.findViewById(R.id.sign).performClick();
        Activity detail = start(next(home));
        // left_text is the collect button; its label turning into the collected string shows the
        // collect went through.
        click(detail, R.id.left_text);
        waitFor("the collected mark", () -> detail.getString(R.string.collected)
                .contentEquals(((TextView) detail.findViewById(R.id.left_text)).getText()));

        click(home, R.id.main_tab_timeline);
        waitFor("the activity on its day", () -> findText(timeline.findViewById(R.id.activity_list), COFFEE) != null);
        waitFor("the mark on the activity's day", () -> marked(calendar, day, 0));
        // below the day's activities, the entry to discover more switches to the feed
        RecyclerView dayList = timeline.findViewById(R.id.activity_list);
        // Two items means the collected activity plus the discover-more row; atEnd stays null
        // until that last row is laid out.
        waitFor("the discover-more row", () -> dayList.getAdapter().getItemCount() == 2 && atEnd(dayList) != null);
        atEnd(dayList).performClick();
        // The discover-more row switches the home's current tab to the feed.
        assertEquals(MainActivity.TAB_FEED, ((MainActivity) home).getCurrentTab());
    }

    @Test
    public void theFeedsEndOffersTheEndedActivities() throws Exception {
        Screens.signIn("13980000003", "Jun");
        Activity home = start(new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class));
        click(home, R.id.main_tab_feed);
        RecyclerView list = tab(home, ActivityFeedFragment.class).findViewById(R.id.activity_list);
        // Title of an ended activity; it must be absent until the ended activities are opened from
        // the feed's end.
        String ended = "户外烧烤";
        waitFor("the end of the latest activities", () -> atEnd(list) != null
                && atEnd(list).findViewById(R.id.view_old_acs).isShown());
        assertNull(findText(list, ended));
        atEnd(list).findViewById(R.id.view_old_acs).performClick();
        // After the click, the end row shows the old-content view instead, and the ended activity
        // is in the list above it.
        waitFor("the ended activity above the list's end", () -> atEnd(list) != null
                && atEnd(list).findViewById(R.id.view_old_content).isShown() && findText(list, ended) != null);
    }

    @Test
    public void helpVideoSkippedOnTheFeedStaysStoppedWhenHomeComesBack() throws Exception {
        Screens.signIn("13980000006", "Lin");
        Activity home = start(new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class));
        click(home, R.id.main_tab_feed);
        tab(home, ActivityFeedFragment.class).findViewById(R.id.help_btn_main_page).performClick();
        StandardGSYVideoPlayer player = home.findViewById(R.id.help_video);
        // The player's first child is taken to be the VideoView that actually plays.
        VideoView video = (VideoView) player.getChildAt(0);
        assertTrue(video.isPlaying());

        click(home, R.id.panel_help_video_skip);
        // Pausing and resuming the home checks that the resume path does not restart a video the
        // user skipped.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertFalse(video.isPlaying());
    }

    @Test
    public void nicknameEditedFromTheMineTabShowsThere() throws Exception {
        Screens.signIn("13980000004", "Kai");
        Activity home = start(new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class));
        click(home, R.id.main_tab_mine);
        click(home, R.id.view_profile_lay);
        Activity profile = start(next(home));
        waitFor("the own profile", () -> "Kai".contentEquals(((TextView) profile.findViewById(R.id.user_name)).getText()));
        click(profile, R.id.btn_follow);                     // "edit profile" on one's own profile
        Activity edit = start(next(profile));
        ((ViewGroup) edit.findViewById(R.id.name)).getChildAt(0).performClick();   // the row inside the name item
        // The name row starts the input screen for a result; peek leaves that request in place so
        // it can be taken again when the result is delivered.
        ShadowActivity shadow = Shadows.shadowOf(edit);
        Activity input = start(shadow.peekNextStartedActivityForResult().intent);
        ((EditText) input.findViewById(R.id.edit_text)).setText("Kaito");
        View ok = input.findViewById(R.id.input_ok);
        // The OK button is waited for because it becomes enabled only after the text change has
        // been handled.
        waitFor("the OK button", ok::isEnabled);
        ok.performClick();
        // The input screen's result code and intent are handed to the edit screen by hand, as its
        // finished result.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Shadows.shadowOf(input).getResultCode(),
                Shadows.shadowOf(input).getResultIntent());

        // The name is read from the home's mine tab, which must pick up the new nickname after the
        // edit.
        TextView name = tab(home, MineFragment.class).findViewById(R.id.user_name);
        waitFor("the new nickname on the mine tab", () -> "Kaito".contentEquals(name.getText()));
    }

    /** The system-messages action (deep link host sysmsg, PageRouter action 5) opens the chat tab and the notifications on it. */
    @Test
    public void theSystemMessagesActionOpensTheChatTabAndTheNotifications() throws Exception {
        Screens.signIn("13980000005", "Lea");
        MainActivity home = (MainActivity) start(new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_ACTION, 5));
        assertEquals(MainActivity.TAB_CHAT, home.getCurrentTab());
        assertTrue(home.findViewById(R.id.main_tab_chat).isSelected());
        assertEquals(SystemNotificationActivity.class.getName(), next(home).getComponent().getClassName());
    }

    /** Scrolls the list to its last row and gives that row once it is laid out. */
    private static View atEnd(RecyclerView list) {
        // last is minus one for an empty list; max keeps scrollToPosition at a valid zero, and no
        // holder exists for minus one, so the result is null.
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(Math.max(0, last));
        // The holder is null until the scrolled-to row is laid out, so callers retry through
        // waitFor.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(last);
        return holder == null ? null : holder.itemView;
    }

    /** The stand-in's free activity, as the feed lists it. */
    private static ActivityData coffee() {
        // Only page 1 with 20 records is searched; if the activity is not among them the lookup
        // fails with an AssertionError.
        for (ActivityData a : GlanceApplication.getApp().getApiService().getLatestActivities(1, 20).blockingFirst().getData().records) {
            if (COFFEE.equals(a.getTitle())) return a;
        }
        throw new AssertionError("no " + COFFEE);
    }

    /** The view of the home's tab fragment of this type. */
    static View tab(Activity home, Class<? extends Fragment> type) {
        // Returns the first fragment of the type; its view is null if the fragment has not created
        // it yet.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The cell, offset by some days, of the day in its month's grid (the calendar's second row): {left, top, width, height}. */
    private static int[] cell(CalendarView calendar, Calendar day, int offset) {
        View grid = calendar.getChildAt(1);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The grid is treated as Sunday first, 7 columns by 6 rows. Leading cells are the first
        // day's weekday minus SUNDAY. Example: a month starting on Tuesday has 2 leading cells, so
        // the 10th is index 2 + 10 - 1 = 9, column 2, row 1.
        int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1 + offset;
        int w = grid.getWidth() / 7;
        int h = grid.getHeight() / 6;
        return new int[]{(index % 7) * w, (index / 7) * h, w, h};
    }

    /** Taps the day on the grid of the month shown now (today's), where the next month's first days end it. */
    private static void tapDay(CalendarView calendar, Calendar day) {
        Calendar today = Calendar.getInstance();
        int[] c;
        // Only the month is compared, not the year.
        if (today.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
            c = cell(calendar, day, 0);
        } else {
            // A day in a later month is counted forward from today's month's last day by its day
            // of month. Example: a month ending on the 30th with the activity on the 3rd taps the
            // cell 3 past the 30th, among the trailing days.
            Calendar last = (Calendar) today.clone();
            last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
            c = cell(calendar, last, day.get(Calendar.DAY_OF_MONTH));
        }
        float x = c[0] + c[2] / 2f;
        // Cell coordinates are relative to the grid, while the touch goes to the calendar, so the
        // grid's top is added to y.
        float y = calendar.getChildAt(1).getTop() + c[1] + c[3] / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Whether the month grid draws the small scheme dot inside the cell. */
    private static boolean marked(CalendarView calendar, Calendar day, int offset) {
        View grid = calendar.getChildAt(1);
        int[] c = cell(calendar, day, offset);
        // Drawing onto a fresh canvas lets its shadow record every circle the grid draws, with
        // centre and radius.
        Canvas canvas = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
        grid.draw(canvas);
        ShadowCanvas drawn = Shadows.shadowOf(canvas);
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            ShadowCanvas.CirclePaintHistoryEvent e = drawn.getDrawnCircle(i);
            // A radius under an eighth of the cell's height picks out the small dot, so larger
            // circles in the cell are not counted; the centre must lie within the cell's bounds.
            if (e.radius < c[3] / 8f && e.centerX >= c[0] && e.centerX < c[0] + c[2]
                    && e.centerY >= c[1] && e.centerY < c[1] + c[3]) {
                return true;
            }
        }
        return false;
    }
}
