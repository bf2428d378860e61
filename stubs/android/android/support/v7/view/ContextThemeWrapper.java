// Stands in for the old support library's ContextThemeWrapper (com.android.support:appcompat-v7,
// served only by Google's repository): JiaoZiVideoPlayer 6.x (cn.jzvd) unwraps a context of this type
// to find its activity.
package android.support.v7.view;

import android.content.Context;
import android.content.ContextWrapper;

public class ContextThemeWrapper extends ContextWrapper {

    public ContextThemeWrapper(Context base) {
        super(base);
    }
}
