/*
 * Tests search from the home screen and from the search page directly. The first test signs up a
 * target user and then a searcher. It opens search from home, waits for the recommendations, and
 * submits the nickname through the field's IME search action. It then clicks the avatar in the
 * result row and checks the profile intent carries the target's uid. The second test signs up four
 * matching users and checks that the preview stops before the fourth and ends in a view-all row.
 * That row's screen then lists all four and carries the same count in its title.
 */
package com.veltetro.glance.search;

import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.findText;
import static com.veltetro.glance.Screens.next;
import static com.veltetro.glance.Screens.start;
import static com.veltetro.glance.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.veltetro.glance.MainActivity;
import com.veltetro.glance.R;
import com.veltetro.glance.Screens;
import com.veltetro.glance.ui.profile.UserProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Search: from the home screen a user searches another user's nickname, sees that user and opens
 * their profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Test
    public void searchedUserOpensProfile() throws Exception {
        // found keeps Moonwalker's uid for the final check; the second signIn leaves seeker signed
        // in as the one searching.
        long found = Screens.signIn("13920000011", "Moonwalker");
        Screens.signIn("13920000012", "seeker");

        Activity home = start(new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class));
        click(home, R.id.main_search);
        Activity search = start(next(home));
        assertEquals(MainPageSearchResultActivity.class, search.getClass());
        RecyclerView grid = search.findViewById(R.id.channel_grid);
        // before any keyword the page recommends users (Moonwalker at least)
        waitFor("the recommendations", () -> grid.isShown() && grid.getAdapter().getItemCount() > 2);
        assertNotNull(findText(grid, search.getString(R.string.rec_for_you)));
        EditText field = search.findViewById(R.id.search_edit_text);
        field.setText("Moonwalker");
        // Calling onEditorAction with IME_ACTION_SEARCH stands in for pressing the keyboard's
        // search key, which is what submits the keyword.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A one-element array lets the waitFor lambda hand the found view out, since a local it
        // writes would have to be effectively final.
        TextView[] name = new TextView[1];
        waitFor("the user in the results", () -> (name[0] = (TextView) findText(grid, "Moonwalker")) != null);

        ((View) name[0].getParent()).findViewById(R.id.user_head).performClick();
        // The avatar clicked just above sits in the same row as the matched name; the intent it
        // started must open UserProfileActivity.
        Intent profile = next(search);
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The default of 0 makes a missing uid extra fail the comparison.
        assertEquals(found, profile.getLongExtra("uid", 0));
    }

    /** Past three hits the preview ends in "view all", which lists every hit for the keyword. */
    @Test
    public void viewAllListsEveryHit() throws Exception {
        // Numbers ending 21 to 24 with nicknames stargazer1 to stargazer4 give exactly four hits
        // for the keyword; watcher, signed in last, is the one searching.
        for (int i = 1; i <= 4; i++) {
            Screens.signIn("1392000002" + i, "stargazer" + i);
        }
        Screens.signIn("13920000025", "watcher");

        Activity search = start(new Intent(ApplicationProvider.getApplicationContext(), MainPageSearchResultActivity.class));
        EditText field = search.findViewById(R.id.search_edit_text);
        field.setText("stargazer");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView grid = search.findViewById(R.id.channel_grid);
        // The header string formatted with "4" is the hit count, so this waits until all four hits
        // are counted.
        waitFor("the hits", () -> findText(grid, search.getString(R.string.relation_user_xxx, "4")) != null);
        // Scrolling to the last adapter item lays out the end of the preview, where the view-all
        // row should sit.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        waitFor("the view-all row", () -> findText(grid, search.getString(R.string.view_all)) != null);
        // Even at the end, the fourth hit is absent, since the preview shows only three.
        assertNull(findText(grid, "stargazer4"));

        click(search, R.id.view_all);
        Activity all = start(next(search));
        assertEquals(SearchUserListActivity.class, all.getClass());
        RecyclerView list = all.findViewById(R.id.channel_list);
        waitFor("the first hit", () -> findText(list, "stargazer1") != null);
        // Position 3 is the fourth row, zero-based, so the list must scroll for stargazer4 to be
        // laid out.
        list.scrollToPosition(3);
        waitFor("the fourth hit", () -> findText(list, "stargazer4") != null);
        assertEquals(all.getString(R.string.relation_user_xxx, "4"),
                ((TextView) all.findViewById(R.id.page_title)).getText().toString());
    }
}

