// Stand-in for AREditor's com.chinalwb.are.strategies.defaults.DefaultClickStrategy (library not
// served): a tapped web link opens in the browser; other spans are left to the view.
package com.chinalwb.are.strategies.defaults;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;

import com.chinalwb.are.clicks.ClickStrategy;
import com.chinalwb.are.spans.AreAtSpan;
import com.chinalwb.are.spans.AreBlockSpan;
import com.chinalwb.are.spans.AreImageSpan;
import com.chinalwb.are.spans.AreVideoSpan;

public class DefaultClickStrategy implements ClickStrategy {

    @Override
    public boolean onImageClick(Context context, AreImageSpan image) {
        return false;
    }

    @Override
    public boolean onVideoClick(Context context, AreVideoSpan video) {
        return false;
    }

    @Override
    public boolean onAtClick(Context context, AreAtSpan at) {
        return false;
    }

    @Override
    public boolean onUrlClick(Context context, URLSpan url) {
        String address = url.getURL();
        if (address == null || !address.startsWith("http")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean onCustomClick(Context context, AreBlockSpan br) {
        return false;
    }
}
