/*
 * Checks that LoadMoreAdapter calls its listener once when the list is scrolled to its end, then
 * stays quiet until resetLoading() is called. A 20-row adapter and a 200 px tall RecyclerView give
 * the scrolling real numbers.
 */
package com.veltetro.base.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoadMoreAdapterTest {

    /**
     * Twenty fixed rows of 50 px make 1000 px of content, so with a 200 px viewport the end sits
     * at offset 800.
     */
    static class Rows extends LoadMoreAdapter {
        Rows(RecyclerView recyclerView, OnLoadMoreListener listener) {
            super(recyclerView.getContext(), recyclerView, listener);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new BaseViewHolder(row) {
                @Override
                public void bindData(int position) {
                }
            };
        }

        @Override
        public int getItemCount() {
            return 20;
        }
    }

    /**
     * Gives the list a 100 x 200 px size and lays out its rows, so the scrollBy calls have
     * laid-out content to move.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 200);
    }

    @Test
    public void asksForOnePageAtTheEndUntilTheLoadIsReset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The counter is a one-element array so the lambda can change it.
        int[] loads = {0};
        Rows adapter = new Rows(list, () -> loads[0]++);
        list.setAdapter(adapter);
        layout(list);

        list.scrollBy(0, 200);
        assertEquals("not at the end yet", 0, loads[0]);

        // 10000 is clamped to the end at 800, and the -10/+10 pair reaches the end again while the
        // first load has not been reset.
        list.scrollBy(0, 10000);
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        assertEquals("one request while loading", 1, loads[0]);

        // After the reset, the same nudge counts as a new arrival at the end.
        adapter.resetLoading();
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        assertEquals(2, loads[0]);
    }
}
