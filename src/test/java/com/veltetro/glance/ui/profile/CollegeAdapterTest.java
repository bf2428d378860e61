/*
 * Tests CollegeAdapter's single selection in a real RecyclerView placed in a bare Activity.
 * listOnScreen builds the list at 400x800, and layout runs pending main-thread work, then measures
 * and lays out by hand so the rows exist as children. Both rows fit on screen, so child index
 * equals adapter position.
 */
package com.veltetro.glance.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.glance.R;
import com.veltetro.glance.data.College;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.os.Looper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CollegeAdapterTest {

    @Test
    public void tappedCollegeBecomesTheSingleCheckedChoice() {
        RecyclerView list = listOnScreen();
        CollegeAdapter adapter = (CollegeAdapter) list.getAdapter();
        adapter.setColleges(Arrays.asList(new College(1L, "Fudan"), new College(2L, "Tongji")));
        // Without this pass the list has no children, and getChildAt would return null.
        layout(list);
        assertNull(adapter.getSelectedCollege());

        list.getChildAt(1).performClick();
        // A second layout pass rebinds the rows, so the check marks show the new choice.
        layout(list);

        assertEquals(2L, adapter.getSelectedCollege().id);
        // The unselected row's check is INVISIBLE, not GONE, so its space stays.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.college_check).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.college_check).getVisibility());
    }

    @Test
    public void selectionPastAShorterNewListReadsAsNone() {
        RecyclerView list = listOnScreen();
        CollegeAdapter adapter = (CollegeAdapter) list.getAdapter();
        adapter.setColleges(Arrays.asList(new College(1L, "Fudan"), new College(2L, "Tongji")));
        layout(list);
        list.getChildAt(1).performClick();

        // The selection was position 1, and the new list has only position 0, so the old choice
        // points past its end.
        adapter.setColleges(Arrays.asList(new College(3L, "Nankai")));

        // Past the end, the selection reads as null: it neither throws nor falls back to the
        // remaining college.
        assertNull(adapter.getSelectedCollege());
    }

    /** A college list laid out in an activity of 400x800. */
    private static RecyclerView listOnScreen() {
        // setup moves the activity through create, start and resume, so content can be set on it.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new CollegeAdapter(activity));
        activity.setContentView(list, new FrameLayout.LayoutParams(400, 800));
        return list;
    }

    private static void layout(RecyclerView list) {
        // Idling the main looper runs posted work, such as adapter change notices, before
        // measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // Exact specs of 400 by 800 match the layout params, so the list gets the size the tests
        // expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }
}
