/*
 * Abstract base for chat list adapters, declaring the snap list operations and the callback
 * setters that each concrete adapter must supply. The one concrete helper is computeThumbnailSize.
 * It maps a media item's pixel size to display bounds in dp-scaled pixels, choosing a band by
 * aspect ratio so very tall or very wide media get capped boxes.
 */
package com.veltetro.glance.ui.chat.adapter;

import android.content.Context;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.glance.base.FunRecylerAdapter;
import com.veltetro.glance.data.Snap;


import java.util.List;
import java.util.Set;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class ChatBaseRecylerAdapter extends FunRecylerAdapter {

    public ChatBaseRecylerAdapter(Context context) {
        super(context);
    }

    public abstract void setSnaps(List<? extends Snap> data);

    public abstract void setOnPageSelected(Function1<? super Integer, Unit> callback);

    public abstract void setPlayPosition(long snapId, long seekTo);

    public abstract void setOnSnapClick(Function1<? super Snap, Unit> callback);
    public abstract void setOnSnapLongClick(Function1<? super Snap, Unit> callback);
    public abstract void addSnap(Snap snap);

    public abstract void removeSnap(Snap snap);

    public abstract void updateSnap(Snap snap);

    public abstract void setNameResolver(Function2<? super Long, ? super String, String> nameResolver);
    public abstract void setUserNameFormatter(Function2<? super Long, ? super String, String> userNameFormatter);
    public abstract void setUserIdFormatter(Function2<? super Long, ? super Integer, Integer> userIdFormatter);

    public abstract List<Snap> getSnaps();

    public abstract void removeSnapById(long snapId);

    public abstract void clearSnaps();

    public abstract void clearData();

    public abstract void release();

    public abstract void setOnDataLoaded(Function0<Unit> callback);

    public abstract void refresh();

    public abstract Long getLastSnapId();

    public abstract void diffAndUpdate(List<? extends Snap> oldList,
                                       List<? extends Snap> newList,
                                       Set<Long> removedSnapIds,
                                       boolean isFirstLoad);

    public abstract void refreshData();

    public abstract void onPause();

    public abstract void setOnRetryListener(Function1<? super Snap, Unit> callback);

    public abstract void setOnSendListener(Function1<? super Snap, Unit> callback);

    public abstract void setNicknameProvider(Function2<? super Long, ? super String, String> provider);

    public abstract void setHeadUrlProvider(Function2<? super Long, ? super String, String> provider);

    public abstract void setRoleTypeProvider(Function2<? super Long, ? super Integer, Integer> provider);

    public abstract void setOnScrollToPositionListener(Function1<? super Integer, Unit> callback);

    /**
     * Converts dp through the application instance, so it does not rely on the adapter's own
     * context.
     */
    private float dpToPx2(float dpValue) {
        return DensityUtils.dpToPx(BaseApplication.getInstance(), dpValue);
    }
    /**
     * Returns a (width, height) pair in pixels, with each float truncated to an int.
     */
    public final Pair<Integer, Integer> computeThumbnailSize(int width, int height) {
        float displayWidth = width;
        float displayHeight = height;

        try {
            // A zero or negative dimension falls back to a 73dp square. The ratio is then 1 and
            // lands in the 203dp band, so the fallback values are replaced before returning.
            if (displayWidth <= 0 || displayHeight <= 0) {
                displayWidth = dpToPx2(73);
                displayHeight = dpToPx2(73);
            }
            float ratio = displayWidth / displayHeight;

            // Ratio bands: below 0.4 and from 2.5 up are fixed boxes. In between, one side is
            // pinned and the other follows the ratio. For example, 600x800 gives a ratio of 0.75,
            // so the height is 203dp and the width is 152.25dp. A 1000x500 image gives a ratio of
            // 2.0, so the height is 102dp and the width is 204dp.
            if (ratio < 0.4) {
                displayWidth = dpToPx2(102);
                displayHeight = dpToPx2(205);
            } else if (ratio >= 0.4 && ratio <= 0.5) {
                displayWidth = dpToPx2(102);
                displayHeight = dpToPx2(102) / ratio;
            } else if (ratio > 0.5 && ratio < 1) {
                displayWidth = dpToPx2(203) * ratio;
                displayHeight = dpToPx2(203);
            } else if (ratio >= 1 && ratio < 2) {
                displayWidth = dpToPx2(203);
                displayHeight = dpToPx2(203) * (1 / ratio);
            } else if (ratio >= 2 && ratio < 2.5) {
                // Dividing by the reciprocal is the same as multiplying by the ratio.
                displayWidth = dpToPx2(102) / (1 / ratio);
                displayHeight = dpToPx2(102);
            } else if (ratio >= 2.5) {
                displayWidth = dpToPx2(205);
                displayHeight = dpToPx2(102);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during scaling gives the plain 73dp square.
            displayWidth = dpToPx2(73);
            displayHeight = dpToPx2(73);
        }

        return new Pair<>((int) displayWidth, (int) displayHeight);

    }
}
