/*
 * Binds two ChannelCoverColorAdapter rows by hand, without a RecyclerView. It checks that only the
 * row at the selected position shows the selected mark. It also checks that clicking a row passes
 * that row's colour string to the item click listener.
 */
package com.veltetro.glance.channel.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.glance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChannelCoverColorAdapterTest {

    @Test
    public void tappingASwatchMovesTheMarkAndReportsItsColour() {
        Context context = ApplicationProvider.getApplicationContext();
        ChannelCoverColorAdapter adapter = new ChannelCoverColorAdapter(context);
        // The colours are hex strings without a leading #, and the listener gets back the same
        // string as the item.
        adapter.setColors(Arrays.asList("000000", "FF4D4D"));
        adapter.setSelectedPosition(0);
        // A one-element array lets the lambda hand the picked colour out to the test.
        String[] picked = new String[1];
        adapter.setItemClickListener((BaseViewHolder.ItemClickListener<Object>) (position, item) -> picked[0] = (String) item);

        FrameLayout parent = new FrameLayout(context);
        // Both rows use view type 0, and the FrameLayout serves only as the parent to inflate them
        // into.
        BaseViewHolder first = adapter.onCreateViewHolder(parent, 0);
        BaseViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(second, 1);
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.channel_cover_color_selected).getVisibility());
        assertEquals(View.GONE, second.itemView.findViewById(R.id.channel_cover_color_selected).getVisibility());

        // Clicking the second row must report "FF4D4D", the colour at position 1.
        second.itemView.performClick();
        assertEquals("FF4D4D", picked[0]);
    }
}
