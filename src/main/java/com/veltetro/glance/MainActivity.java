/*
 * Wires the ViewPager to the four tab TextViews so the pager position and the tab highlight stay
 * in step, whether the user taps a tab or swipes. Taps go through selectTab, which moves the pager
 * and marks the tab; swipes reach markTab through the page-change listener. Intents are routed
 * through handleAction both at creation and when the running activity is relaunched through
 * onNewIntent. handleAction needs pager and tabs set first, since it calls selectTab.
 */
package com.veltetro.glance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.search.MainPageSearchResultActivity;
import com.veltetro.glance.ui.HelpVideoPanel;
import com.veltetro.glance.ui.MainPagerAdapter;
import com.veltetro.glance.ui.chat.SystemNotificationActivity;

/**
 * The home screen: MainPagerAdapter's four tabs (timeline, activities, chats, mine) under a tab bar,
 * with the entry to search. PageRouter.startMainActivity passes an action: 2 (msg) opens the chat
 * tab, 3 (chat) opens that chat too, 5 (sysmsg) the system notifications.
 */
public class MainActivity extends AppBaseActivity {

    public static final String EXTRA_ACTION = "com.veltetro.lava.ui.global.GlobalActivity_select_action_key";
    public static final String EXTRA_FROM_PUSH = "com.veltetro.from_push_data_key";
    public static final String EXTRA_CHATBOX_ID = "com.veltetro.chatbox_id_key";

    public static final int TAB_TIMELINE = 0;
    public static final int TAB_FEED = 1;
    public static final int TAB_CHAT = 2;
    public static final int TAB_MINE = 3;

    private ViewPager pager;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // the Mine tab's invite share goes through this activity's share processor
        initShareManager();
        pager = findViewById(R.id.main_pager);
        // With four pages, a limit of 3 keeps every other page alive from any position, so
        // switching tabs never destroys a tab's fragment.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        tabs = new TextView[]{findViewById(R.id.main_tab_timeline), findViewById(R.id.main_tab_feed),
                findViewById(R.id.main_tab_chat), findViewById(R.id.main_tab_mine)};
        for (int i = 0; i < tabs.length; i++) {
            // A per-iteration final copy is needed because the lambda cannot capture the changing
            // loop variable.
            final int position = i;
            tabs[i].setOnClickListener(v -> selectTab(position));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        findViewById(R.id.main_search).setOnClickListener(v -> MainPageSearchResultActivity.Companion.start(this));
        // The pager starts on item 0 without firing onPageSelected, so the first highlight has to
        // be set by hand.
        markTab(TAB_TIMELINE);
        // This must run after the pager and tabs are set up, because the actions call selectTab.
        handleAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newer action rather
        // than the launch one.
        setIntent(intent);
        handleAction(intent);
    }

    /**
     * Acts on the action PageRouter passed; -1 (none) leaves the current tab.
     */
    private void handleAction(Intent intent) {
        int action = intent.getIntExtra(EXTRA_ACTION, -1);
        switch (action) {
            case 2:
                selectTab(TAB_CHAT);
                break;
            case 3:
                selectTab(TAB_CHAT);
                long chatboxId = intent.getLongExtra(EXTRA_CHATBOX_ID, -1L);
                // A missing id defaults to -1, so only a positive id opens a chat box; otherwise
                // the user just lands on the chat tab.
                if (chatboxId > 0) {
                    PageRouter.openChatBoxById(this, chatboxId);
                }
                break;
            case 5:
                // The chat tab is selected first, so leaving the notifications screen returns to
                // it.
                selectTab(TAB_CHAT);
                startActivity(new Intent(this, SystemNotificationActivity.class));
                break;
            default:
                break;
        }
    }

    public void selectTab(int position) {
        pager.setCurrentItem(position, false);
        // setCurrentItem does not fire onPageSelected when the tab is already current, so marking
        // here keeps the highlight right in that case too.
        markTab(position);
    }

    private void markTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Exactly one tab ends up selected; a position outside 0 to 3 clears them all.
            tabs[i].setSelected(i == position);
        }
    }

    public int getCurrentTab() {
        return pager.getCurrentItem();
    }

    public void showFeedTab() {
        selectTab(TAB_FEED);
    }

    public void showHelpVideo() {
        new HelpVideoPanel(this).showHelpVideo();
    }
}
