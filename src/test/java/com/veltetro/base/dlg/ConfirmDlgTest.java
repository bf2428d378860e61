/*
 * Shows a ConfirmDlg on an activity and checks its views and buttons. An empty title hides the
 * title view, OK runs the listener but leaves the dialog open, and Cancel dismisses it.
 */
package com.veltetro.base.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.veltetro.base.BaseApplication;
import com.veltetro.commonlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ConfirmDlgTest {

    @Test
    public void okRunsTheListenerAndCancelCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDlg dlg = new ConfirmDlg(activity);
        int[] oks = {0};
        dlg.setOkClickListener(v -> oks[0]++);
        // An empty string counts as no title, so its view is expected to be GONE.
        dlg.setTitleText("");
        dlg.setDescText("Delete?");
        dlg.show();

        assertEquals(View.GONE, dlg.findViewById(R.id.title).getVisibility());
        assertEquals(View.VISIBLE, dlg.findViewById(R.id.desc).getVisibility());

        dlg.findViewById(R.id.ok_btn).performClick();
        assertEquals(1, oks[0]);
        // isShowing is still true after OK, so in this test only Cancel closes the dialog.
        assertTrue(dlg.isShowing());

        dlg.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dlg.isShowing());
    }
}
