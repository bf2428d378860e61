/*
 * Runs after a successful "signature" update. It writes the submitted signature into the
 * activity's signature text and switches that text to the b1 colour that initViews uses for a
 * filled signature. It reaches the activity through the result and click listeners that created
 * it.
 */
package com.veltetro.glance.ui.profile;

import android.widget.TextView;

import com.veltetro.glance.R;
import com.veltetro.glance.data.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SignatureUpdateCallback implements Function1<User, Unit> {

    final String signature;
    final SignatureResultListener resultListener;

    /**
     * Shows the signature kept from construction and ignores the returned user. The colour change
     * replaces the placeholder styling left when the signature was empty.
     */
    public void showSignature(User user) {
        TextView textView = (TextView) resultListener.clickListener.activity._$_findCachedViewById(R.id.signature_text);
        textView.setText(signature);
        ((TextView) resultListener.clickListener.activity._$_findCachedViewById(R.id.signature_text)).setTextColor(resultListener.clickListener.activity.getColorCompat(R.color.b1));
    }

    SignatureUpdateCallback(String signature, SignatureResultListener resultListener) {
        this.signature = signature;
        this.resultListener = resultListener;
    }

    @Override
    public Unit invoke(User o) {
        showSignature(o);
        return Unit.INSTANCE;
    }
}
