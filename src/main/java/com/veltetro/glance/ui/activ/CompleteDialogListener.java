/*
 * Fills the completion dialog that showCompleteDialog creates. In onAttach it sets the title and
 * the HTML description from showCompleteDialog, and picks the image by type, where 1 means basic
 * info and any other value takes the verification image. Cancel gets a DialogDismissListener, and
 * OK gets a DialogOkListener that reads type back from this object.
 */
package com.veltetro.glance.ui.activ;

import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetro.base.dlg.FcCommonDlg;
import com.veltetro.glance.R;

public final class CompleteDialogListener implements FcCommonDlg.DialogCallback2 {
    final ActivityJoinHelper helper;
    final String title;
    final String desc;
    final int type;

    CompleteDialogListener(ActivityJoinHelper helper, String title, String desc, int type) {
        this.helper = helper;
        this.title = title;
        this.desc = desc;
        this.type = type;
    }

    @Override
    public void onAttach(Dialog dialog) {
        View btn;
        DialogDismissListener dismissListener;
        TextView tv;
        // Each part is set only when the dialog and that view exist, so a layout without an id
        // just skips that part.
        if (dialog != null) {
            tv = (TextView) dialog.findViewById(R.id.dlg_join_activity_complete_title);
            if (tv != null) {
                tv.setText(this.title);
            }
        }

        if (dialog != null) {
            tv = (TextView) dialog.findViewById(R.id.dlg_join_activity_complete_desc);
            if (tv != null) {
                // desc may carry the colored HTML fragments built by showCompleteDialog, so it is
                // parsed rather than set as plain text.
                tv.setText(Html.fromHtml(this.desc));
            }
        }

        if (dialog != null) {
            ImageView iv = (ImageView) dialog.findViewById(R.id.dlg_join_activity_complete_img);
            if (iv != null) {
                iv.setImageResource(this.type == 1 ? R.drawable.ic_empty_complete_info : R.drawable.ic_empty_complete_verify);
            }
        }

        if (dialog != null) {
            btn = dialog.findViewById(R.id.dlg_join_activity_complete_cancel);
        } else {
            btn = null;
        }

        if (btn != null) {
            dismissListener = new DialogDismissListener(dialog);
            btn.setOnClickListener(dismissListener);
        }

        if (dialog != null) {
            btn = dialog.findViewById(R.id.dlg_join_activity_complete_ok);
        } else {
            btn = null;
        }

        if (btn != null) {
            btn.setOnClickListener(new DialogOkListener(this, dialog));
        }
    }

    @Override
    public void onShow(Dialog dialog) {
    }
}
