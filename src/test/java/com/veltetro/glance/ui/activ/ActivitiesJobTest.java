/*
 * Drives the app's activity (event) screens under Robolectric through the shared Screens helpers.
 * Each test signs in a user, opens the home screen's feed tab, finds a card by its title, and
 * moves from it to the detail screen, then checks what the screens show after taps and again after
 * a reload from the server. The helpers chain in a fixed order: feedShowing waits for the card,
 * row scans the feed fragment's list for it, detailFromFeed launches the screen the card's button
 * asked for, and payScreen builds the payment screen from the intent the sign-up panel started for
 * a result. Each start(next(...)) follows the tap that makes a screen open another one.
 */
package com.veltetro.glance.ui.activ;

import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.findText;
import static com.veltetro.glance.Screens.next;
import static com.veltetro.glance.Screens.start;
import static com.veltetro.glance.Screens.tappable;
import static com.veltetro.glance.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.MainActivity;
import com.veltetro.glance.R;
import com.veltetro.glance.Screens;
import com.veltetro.glance.ui.ActivityFeedFragment;
import com.veltetro.glance.ui.activ.adapter.ActivityListAdapter;
import com.veltetro.glance.ui.chat.SystemNotificationActivity;
import com.veltetro.glance.ui.pay.PayHandlerAc;
import com.veltetro.glance.ui.verify.VerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Activities (events): the feed, the detail (after a new user's questions), collecting, signing up,
 * the user's own lists, and paying for a paid one (the billing stand-in never reports a payment).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesJobTest {

    /** The home screen on the feed tab, once the stand-in's activity with this title is listed. */
    private static Activity feedShowing(String title) throws Exception {
        // The feed fills only after the tab is chosen, so waitFor keeps calling row until the card
        // turns up.
        Activity home = start(new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class));
        click(home, R.id.main_tab_feed);
        waitFor("the feed row " + title, () -> row(home, title) != null);
        return home;
    }

    /** The card with this title in the feed tab's list, scrolled into view, or null. */
    private static View row(Activity home, String title) {
        // The feed tab must already be selected so that its fragment is attached; otherwise list
        // stays null and the loop below fails on it.
        RecyclerView list = null;
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof ActivityFeedFragment) {
                // If several feed fragments are attached, the last one found supplies the list.
                list = f.getView().findViewById(R.id.activity_list);
            }
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView binds holders only for positions that are laid out, so each position is
            // scrolled to and the main looper idled before a holder is asked for. Example: with
            // five items and the card at position 3, positions 0 to 2 are scrolled to and checked
            // first. A position whose holder is still null is skipped.
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && findText(holder.itemView, title) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** The detail of the feed card's activity, opened through the card's sign-up button. */
    private static Activity detailFromFeed(String title) throws Exception {
        Activity home = feedShowing(title);
        // The card's sign-up button makes the home screen start the detail, which
        // start(next(home)) then launches.
        row(home, title).findViewById(R.id.sign).performClick();
        Activity detail = start(next(home));
        assertEquals(ActivDetaiActivity.class, detail.getClass());
        // The title is filled in after the detail loads, so the wait compares it with the card's
        // title.
        waitFor("the detail of " + title,
                () -> title.contentEquals(((TextView) detail.findViewById(R.id.content_top_title)).getText()));
        return detail;
    }

    /** Taps the option of the newest question in the notification chat. */
    private static void choose(RecyclerView chat, String option) throws InterruptedException {
        // The newest question sits at the bottom of the chat, so every poll scrolls to the last
        // item and idles before searching for the option.
        waitFor("the option " + option, () -> {
            chat.scrollToPosition(chat.getAdapter().getItemCount() - 1);
            ShadowLooper.idleMainLooper();
            return findText(chat, option) != null;
        });
        // The click goes to the view that tappable returns for the found text.
        tappable(findText(chat, option)).performClick();
    }

    @Test
    public void newUserAnswersTheQuestionsThenOpensTheDetailFromTheCard() throws Exception {
        // A user who has not yet answered the questions gets the question chat, not the detail, on
        // the first tap.
        Screens.signIn("13910000006", "Fay");
        String title = "周末咖啡交友会";
        Activity home = feedShowing(title);
        // This first tap on the card opens the notification chat with the questions.
        row(home, title).performClick();
        Activity notices = start(next(home));
        assertEquals(SystemNotificationActivity.class, notices.getClass());
        RecyclerView chat = notices.findViewById(R.id.recycler_view);
        choose(chat, "参加线下活动");
        choose(chat, "桌游");   // the last question takes two
        choose(chat, "户外运动");
        // The second tap below opens the detail only once the user's question round counts as
        // finished, so the test waits for that flag before it closes the chat.
        waitFor("the round finished", () -> GlanceApplication.getApp().getCurrentUser().hasFinishedQA());
        notices.finish();

        // The same card now leads to the detail screen.
        row(home, title).performClick();
        Activity detail = start(next(home));
        assertEquals(ActivDetaiActivity.class, detail.getClass());
        waitFor("the detail of " + title, () -> title.contentEquals(text(detail, R.id.content_top_title)));
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView that exists in the
     * activity.
     */
    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    @Test
    public void userCollectsAndSignsUpAndFindsTheActivityInTheirLists() throws Exception {
        Screens.signIn("13910000001", "Ann");
        String title = "周末咖啡交友会";
        Activity detail = detailFromFeed(title);
        // The rules list fills separately from the title, so it has its own wait.
        waitFor("the rules", () -> findText(detail.findViewById(R.id.matched_rule_list), "每人自我介绍三分钟，自由交流") != null);

        // left_text is the collect toggle; after the tap its text switches to the collected
        // string.
        click(detail, R.id.left_text);
        waitFor("the collected mark", () -> detail.getString(R.string.collected).contentEquals(text(detail, R.id.left_text)));

        // For this free activity, the sign-up panel's confirm button signs up directly, and
        // right_text then shows the signed-up string.
        click(detail, R.id.right_text_lay);
        waitFor("the sign-up panel", () -> detail.findViewById(R.id.panel_pay_activity_confirm_pay) != null);
        assertEquals(title, text(detail, R.id.panel_pay_activity_title).toString());
        click(detail, R.id.panel_pay_activity_confirm_pay);
        waitFor("the signed-up state", () -> detail.getString(R.string.has_signed).contentEquals(text(detail, R.id.right_text)));

        // the detail again as the server now has it: signed up (awaiting the audit), among the applicants
        Activity again = start(detail.getIntent());
        // Restarting with the same intent reloads the detail from the server, so the signed-up
        // text shows that the server stored the sign-up.
        waitFor("the reloaded detail", () -> detail.getString(R.string.has_signed).contentEquals(text(again, R.id.right_text)));
        // The count is formatted with 1 because this user is the only applicant.
        assertEquals(again.getString(R.string.apply_count, 1), text(again, R.id.apply_count).toString());
        click(again, R.id.apply_count);
        Activity applicants = start(next(again));
        waitFor("Ann among the applicants", () -> findText(applicants.getWindow().getDecorView(), "Ann") != null);

        // the user's lists, from the Mine tab, read back from the server
        Activity home = start(new Intent(detail, MainActivity.class));
        click(home, R.id.main_tab_mine);
        click(home, R.id.activities_paticipated);
        Activity joined = start(next(home));
        waitFor("the joined list showing " + title, () -> findText(joined.findViewById(R.id.activity_list), title) != null);
        // The collected entry is clicked on the same home screen after the joined list opened, and
        // next(home) is read again for the new list.
        click(home, R.id.activities_collected);
        Activity collected = start(next(home));
        waitFor("the collected list showing " + title, () -> findText(collected.findViewById(R.id.activity_list), title) != null);
    }

    /** The payment screen that the sign-up panel of a paid activity's detail opens. */
    private static ActivityController<PayHandlerAc> payScreen(Activity detail) throws Exception {
        // Works only for a paid activity, where confirming the sign-up panel opens the payment
        // screen for a result.
        click(detail, R.id.right_text_lay);
        waitFor("the sign-up panel", () -> detail.findViewById(R.id.panel_pay_activity_confirm_pay) != null);
        ShadowActivity shadow = Shadows.shadowOf(detail);
        // Clears intents the detail had already started, so the peek below can only see the one
        // the confirm tap starts.
        shadow.clearNextStartedActivities();
        click(detail, R.id.panel_pay_activity_confirm_pay);
        // peek leaves the intent in place, and getNextStartedActivityForResult on the next line
        // takes it out together with its request data.
        waitFor("the payment screen", () -> shadow.peekNextStartedActivityForResult() != null);
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PayHandlerAc.class.getName(), intent.getComponent().getClassName());
        // setup runs the payment screen through create, start and resume. The controller is
        // returned so a caller can pause and resume it as if coming back from another app.
        return Robolectric.buildActivity(PayHandlerAc.class, intent).setup();
    }

    @Test
    public void paidActivityOpensTheOrderAndStaysUnpaid() throws Exception {
        Screens.signIn("13910000002", "Bob");
        String title = "周末桌游局";
        Activity detail = detailFromFeed(title);
        assertEquals("￥39", text(detail, R.id.center_text).toString());

        ActivityController<PayHandlerAc> controller = payScreen(detail);
        PayHandlerAc pay = controller.get();
        assertEquals("￥39", text(pay, R.id.pay_order_price).toString());
        // Clearing the key first means that a non-null key after the taps can only come from this
        // order.
        GlanceApplication.sharedKey = null;
        click(pay, R.id.wx_pay_layout);
        click(pay, R.id.goto_pay);
        waitFor("the order", () -> GlanceApplication.sharedKey != null);
        // back from WeChat: the order is checked and found unpaid, and the screen stays
        controller.pause().resume();
        // The unpaid check ends in the charge_fail toast, and the screen is not finished.
        waitFor("the order check", () -> pay.getString(R.string.charge_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        // the user gives up; the detail is still open for sign-up, also as the server tells it
        click(pay, R.id.cancel_pay);
        // Hands the payment screen's result code back to the detail as its activity result,
        // matched by the payment intent.
        Shadows.shadowOf(detail).receiveResult(pay.getIntent(), Shadows.shadowOf(pay).getResultCode(), null);
        // After the payment is given up, the button goes back to the apply text.
        assertEquals(detail.getString(R.string.rightnow_apply), text(detail, R.id.right_text).toString());
        Activity again = start(detail.getIntent());
        waitFor("the reloaded detail", () -> title.contentEquals(text(again, R.id.content_top_title)));
        assertEquals(detail.getString(R.string.rightnow_apply), text(again, R.id.right_text).toString());
    }

    @Test
    public void signUpNeedingVerificationLeadsToVerifying() throws Exception {
        Screens.signIn("13910000003", "Cai");
        // This activity needs verification, so the sign-up tap shows a dialog instead of the
        // sign-up panel.
        Activity detail = detailFromFeed("城市徒步");
        click(detail, R.id.right_text_lay);
        // The latest dialog must also contain the verification title, since a different dialog
        // could be the latest one.
        waitFor("the verification dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_join_activity_complete_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.complete_verify_info),
                ((TextView) dialog.findViewById(R.id.dlg_join_activity_complete_title)).getText().toString());
        // The description is built from complete_verify_desc with the name_verify string as its
        // argument.
        assertEquals(detail.getString(R.string.complete_verify_desc, detail.getString(R.string.name_verify)),
                ((TextView) dialog.findViewById(R.id.dlg_join_activity_complete_desc)).getText().toString());
        dialog.findViewById(R.id.dlg_join_activity_complete_ok).performClick();
        // The dialog's ok button makes the detail start VerifyActivity.
        assertEquals(VerifyActivity.class.getName(), next(detail).getComponent().getClassName());
    }

    @Test
    public void reloadedDetailShowsItsVerificationOnce() throws Exception {
        Screens.signIn("13910000007", "Gus");
        // verify1 is checked before and after a reload, and verify2 must stay hidden after it.
        ActivDetaiActivity detail = (ActivDetaiActivity) detailFromFeed("城市徒步");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.verify1).getVisibility());
        ((TextView) detail.findViewById(R.id.content_top_title)).setText("");
        // Clearing the title first means the wait below can only pass once loadActivity has filled
        // it in again.
        detail.loadActivity();
        waitFor("the reloaded detail", () -> "城市徒步".contentEquals(text(detail, R.id.content_top_title)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.verify1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.verify2).getVisibility());
    }

    @Test
    public void collectedActivityIsRemovedFromTheCollectedList() throws Exception {
        Screens.signIn("13910000004", "Dan");
        Activity detail = detailFromFeed("周末咖啡交友会");
        click(detail, R.id.left_text);
        waitFor("the collected mark", () -> detail.getString(R.string.collected).contentEquals(text(detail, R.id.left_text)));

        // The style extra selects the collected list.
        Activity list = start(new Intent(detail, MineActivListAc.class).putExtra("style", ActivityListAdapter.Companion.getTypeCollected()));
        RecyclerView rows = list.findViewById(R.id.activity_list);
        // The user collected only this activity, so exactly one row is expected.
        waitFor("the collected row", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.more).performClick();
        // The more button opens a dialog, and its un-collect entry is found by text and clicked.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.un_colloect)).performClick();
        waitFor("the emptied list", () -> rows.getAdapter().getItemCount() == 0);

        // A new list screen reloads from the server; its empty message shows that the removal was
        // stored and not only dropped from the adapter.
        Activity reloaded = start(new Intent(detail, MineActivListAc.class).putExtra("style", ActivityListAdapter.Companion.getTypeCollected()));
        waitFor("the empty collected list", () -> findText(reloaded.getWindow().getDecorView(),
                reloaded.getString(R.string.no_data_activity_collected)) != null);
    }

    @Test
    public void alipayOutcomeIsCheckedWithTheServer() throws Exception {
        Screens.signIn("13910000005", "Eve");
        // Same paid activity as the WeChat test, but here the Alipay option is chosen before
        // paying.
        PayHandlerAc pay = payScreen(detailFromFeed("周末桌游局")).get();
        click(pay, R.id.alipay_pay_layout);
        click(pay, R.id.goto_pay);
        // the Alipay SDK answers through PayManager's callback, which checks the order: unpaid
        waitFor("the order check", () -> pay.getString(R.string.charge_fail).equals(ShadowToast.getTextOfLatestToast()));
        // An unpaid order keeps the payment screen open.
        assertFalse(pay.isFinishing());
    }
}
