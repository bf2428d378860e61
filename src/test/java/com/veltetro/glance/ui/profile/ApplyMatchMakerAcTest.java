/*
 * One end-to-end test of the matchmaker application. It checks that the form shows the applicant
 * count from the API, fills the three fields and submits. It then opens the matchmaker notices
 * (type 3) and expects the acknowledgement there.
 */
package com.veltetro.glance.ui.profile;

import static org.junit.Assert.assertEquals;
import static com.veltetro.glance.Screens.click;
import static com.veltetro.glance.Screens.findText;
import static com.veltetro.glance.Screens.start;
import static com.veltetro.glance.Screens.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.Screens;
import com.veltetro.glance.ui.chat.SystemNotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Applying to be a matchmaker: the form, the submit, and the acknowledgement the matchmaker
 * helper sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyMatchMakerAcTest {

    @Test
    public void applicationIsSubmittedAndAcknowledged() throws Exception {
        Screens.signIn("13940000011", "Applicant");
        Context context = ApplicationProvider.getApplicationContext();
        Activity apply = start(new Intent(context, ApplyMatchMakerAc.class));
        // The count is fetched through the API and formatted into the same string resource, so the
        // text on screen must equal the server's count word for word.
        String count = GlanceApplication.getApp().getUserApi().getPublisherCount().blockingFirst().getData().get("publisher_count");
        TextView desc = apply.findViewById(R.id.apply_to_matchmaker_desc);
        String expected = apply.getString(R.string.apply_to_matchmaker_count_desc, count);
        waitFor("the applicant count", () -> expected.contentEquals(desc.getText()));

        View submit = apply.findViewById(R.id.submit);
        ((EditText) apply.findViewById(R.id.matchmaker_name)).setText("小王");
        ((EditText) apply.findViewById(R.id.matchmaker_reason)).setText("身边单身朋友多");
        ((EditText) apply.findViewById(R.id.matchmaker_wechat_number)).setText("wx_xiaowang");
        // All three fields are filled before the wait, and submit is expected to be enabled after
        // that.
        waitFor("the filled form", submit::isEnabled);
        click(apply, R.id.submit);
        // isFinishing turning true is the sign that the submit went through and closed the form.
        waitFor("the form closed", apply::isFinishing);

        Activity notices = start(new Intent(context, SystemNotificationActivity.class).putExtra("type", 3));
        // The title checks that type 3 really opened the matchmaker conversation, not the default
        // list.
        assertEquals(notices.getString(R.string.sys_notify_match_maker_name),
                ((TextView) notices.findViewById(R.id.common_toolbar_title)).getText().toString());
        View list = notices.findViewById(R.id.recycler_view);
        waitFor("the acknowledgement", () -> findText(list, "你的红娘申请已提交，正在审核") != null);
    }
}
