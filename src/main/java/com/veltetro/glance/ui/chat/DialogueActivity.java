/*
 * Hosts the chat list: it inflates a layout holding a fragment container, pads that container for
 * the status bar, and adds a ChatListFragment to it under the tag "DialogueFragment".
 */
package com.veltetro.glance.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc;

import java.util.HashMap;

public final class DialogueActivity extends AppBaseFitSystemBtmPaddingAc {
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_dialouge);
        StatusBarUtils.fitStatusBar(this, (FrameLayout)this.findCachedView(R.id.fragment_container));
        this.addFragment(new ChatListFragment(), com.veltetro.flash.R.id.fragment_container, "DialogueFragment");
    }

    /**
     * Caches findViewById results by id in a lazily created map; a null result is looked up again
     * on each call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
