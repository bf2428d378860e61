/*
 * On click, shows a common dialog built from the channel-announce layout, fills its description
 * with the message's desc and makes its close view dismiss the dialog.
 */
package com.veltetro.glance.ui.chat.adapter

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.veltetro.base.dlg.FcCommonDlg
import com.veltetro.glance.R
import com.veltetro.glance.data.ChatJsonMessage

internal class ChannelAnnounceClickListener(
    private val message: ChatJsonMessage,
    private val adapter: ChatContentAdapter
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val dlg = FcCommonDlg(adapter.mContext)
        dlg.setContentViewWithCallback(R.layout.dlg_channel_announce, object : FcCommonDlg.DialogCallback2 {
            override fun onShow(dialog: Dialog?) {
            }

            override fun onAttach(dialog: Dialog?) {
                // The views are filled in onAttach, not onShow; a null dialog leaves the dialog
                // unfilled, and a missing view is skipped by the safe call.
                if (dialog != null) {
                    dialog.findViewById<TextView>(R.id.dlg_channel_announce_desc)?.setText(
                        message.desc
                    )
                    dialog.findViewById<View>(R.id.dlg_channel_announce_close)?.setOnClickListener(
                        DialogDismissClickListener(dialog)
                    )
                }
            }
        })
        dlg.show()
    }
}
