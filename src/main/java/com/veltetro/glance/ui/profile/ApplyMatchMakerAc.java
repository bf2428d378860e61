/*
 * Screen where the user applies to become a matchmaker by filling in three fields:
 * matchmaker_name, matchmaker_reason and matchmaker_wechat_number. onCreate sets the layout and
 * the toolbar's status bar padding, then initViews wires everything. initViews fetches a publisher
 * count to fill the description text, and keeps the submit button enabled only while all three
 * fields hold text, rechecking each time typing pauses for 500 ms. Submitting sends the three
 * texts to applyPublisher; a zero response code refreshes user info and closes the screen. Views
 * are reached through the findViewCached id cache, and every Rx subscription is passed to
 * addDisposable.
 */
package com.veltetro.glance.ui.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.api.ApiService;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;



import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import app.util.InputFilters;

public final class ApplyMatchMakerAc extends AppBaseActivity {
    /**
     * Created lazily by findViewCached; maps a view id to its view so findViewById runs once per
     * found id.
     */
    private HashMap viewCache;

    /**
     * Must run after setContentView, because every view it casts and configures comes from that
     * layout.
     */
    private final void initViews() {
        ((ImageView) this.findViewCached(R.id.toolbar_back)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                ApplyMatchMakerAc.this.onBackPressed();
            }
        });
        // The request runs on the io scheduler but delivers on the main thread, so onSuccess can
        // touch the TextView directly.
        Observable<CommonRsp<Map<String, String>>> observable = GlanceApplication.getApp().getUserApi().getPublisherCount().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
        ResponseObserver<CommonRsp<Map<String, String>>> observer = new ResponseObserver<CommonRsp<Map<String, String>>>() {
            public void onSuccess(CommonRsp<Map<String, String>> resp) {
                // The description changes only for a zero code whose data holds a
                // "publisher_count" entry; otherwise the layout's own text stays.
                if (resp.getCode() == 0) {
                    String count = resp.getData().get("publisher_count");
                    if (count != null) {
                        TextView descView = (TextView) ApplyMatchMakerAc.this.findViewCached(R.id.apply_to_matchmaker_desc);
                        descView.setText(ApplyMatchMakerAc.this.getString(R.string.apply_to_matchmaker_count_desc, count));
                    }
                }

            }

            public void onEnd() {
                super.onEnd();
            }

            // A failed count request is ignored and the description keeps its default text.
            public void onFailure(String msg) {
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
        // Sets the button state at once, so it starts disabled while the fields are empty instead
        // of waiting for the first debounced event.
        this.updateSubmitState();
        // Re-check the submit button once typing in a field has settled.
        Observable<TextViewAfterTextChangeEvent> wechatChanges = RxTextView.afterTextChangeEvents((EditText) this.findViewCached(R.id.matchmaker_wechat_number)).debounce(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<TextViewAfterTextChangeEvent> wechatObserver = new DisposableObserver<TextViewAfterTextChangeEvent>() {
            public void onNext(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                ApplyMatchMakerAc.this.updateSubmitState();
            }

            public void onError(Throwable e) {
            }

            public void onComplete() {
            }
        };
        wechatChanges.subscribeWith(wechatObserver);
        addDisposable(wechatObserver);
        // Same debounced recheck for the reason field; each of the three fields has its own
        // observer, and every one of them reevaluates all three fields.
        Observable<TextViewAfterTextChangeEvent> reasonChanges = RxTextView.afterTextChangeEvents((EditText) this.findViewCached(R.id.matchmaker_reason)).debounce(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<TextViewAfterTextChangeEvent> reasonObserver = new DisposableObserver<TextViewAfterTextChangeEvent>() {
            public void onNext(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                ApplyMatchMakerAc.this.updateSubmitState();
            }

            public void onError(Throwable e) {
            }

            public void onComplete() {
            }
        };
        reasonChanges.subscribeWith(reasonObserver);
        addDisposable(reasonObserver);
        Observable<TextViewAfterTextChangeEvent> nameChanges = RxTextView.afterTextChangeEvents((EditText) this.findViewCached(R.id.matchmaker_name)).debounce(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<TextViewAfterTextChangeEvent> nameObserver = new DisposableObserver<TextViewAfterTextChangeEvent>() {
            public void onNext(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                ApplyMatchMakerAc.this.updateSubmitState();
            }

            public void onError(Throwable e) {
            }

            public void onComplete() {
            }
        };
        nameChanges.subscribeWith(nameObserver);
        addDisposable(nameObserver);
        EditText nameFilterView = (EditText) findViewCached(R.id.matchmaker_name);
        // setFilters replaces any filters already on the view, leaving the 16-character limit as
        // the only one on the name.
        nameFilterView.setFilters(new InputFilter[]{InputFilters.maxLength(16)});
        ((EditText) findViewCached(R.id.matchmaker_name)).setSingleLine(true);
        EditText nameLinesView = (EditText) findViewCached(R.id.matchmaker_name);
        nameLinesView.setMaxLines(1);
        EditText nameFocusView = (EditText) findViewCached(R.id.matchmaker_name);
        // Chains focus from name to reason to the WeChat field, so moving focus down steps through
        // the form in that order.
        nameFocusView.setNextFocusDownId(com.veltetro.flash.R.id.matchmaker_reason);
        EditText reasonFocusView = (EditText) findViewCached(R.id.matchmaker_reason);
        reasonFocusView.setNextFocusDownId(com.veltetro.flash.R.id.matchmaker_wechat_number);
        ((TextView) findViewCached(R.id.submit)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // The loading indicator is hidden again either on a zero code in onSuccess or in
                // onEnd.
                ApplyMatchMakerAc.this.showLoading();
                AppBaseActivity activity = ApplyMatchMakerAc.this;
                ApiService api = GlanceApplication.getApp().getUserApi();
                EditText nameView = (EditText) ApplyMatchMakerAc.this.findViewCached(R.id.matchmaker_name);
                String name = nameView.getText().toString();
                EditText reasonView = (EditText) ApplyMatchMakerAc.this.findViewCached(R.id.matchmaker_reason);
                String reason = reasonView.getText().toString();
                EditText wechatView = (EditText) ApplyMatchMakerAc.this.findViewCached(R.id.matchmaker_wechat_number);
                // Field texts are sent exactly as typed, with no trimming, so a field of only
                // spaces is still submitted.
                Observable<CommonRsp> obs = api.applyPublisher(name, reason, wechatView.getText().toString()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
                ResponseObserver observer = new ResponseObserver<CommonRsp<?>>() {
                    public void onSuccess(CommonRsp<?> resp) {
                        // The server's message is shown for every successful response, whatever
                        // its code.
                        this.showResponseMessage(resp);
                        // Only code zero refreshes user info and finishes; any other code keeps
                        // the screen open with the typed values intact.
                        if (resp.getCode() == 0) {
                            ApplyMatchMakerAc.this.dismissLoading();
                            GlanceApplication.getInstance().refreshUserInfo();
                            ApplyMatchMakerAc.this.finish();
                        }

                    }

                    public void onEnd() {
                        super.onEnd();
                        // Hiding the loading here covers the non-zero codes that onSuccess leaves
                        // alone.
                        ApplyMatchMakerAc.this.dismissLoading();
                    }

                    // No handling of its own on failure; the screen stays open.
                    public void onFailure(String msg) {
                    }
                };
                obs.subscribeWith(observer);
                activity.addDisposable(observer);
            }
        });
    }

    /**
     * Enables submit only when all three fields are non-empty, checked in order WeChat, reason,
     * name; the first empty one skips to the disable branch. Example: name "A", reason "", WeChat
     * "x" fails at the reason check and disables the button. TextUtils.isEmpty checks length only,
     * so spaces count as text.
     */
    public final void updateSubmitState() {
        EditText input = (EditText) this.findViewCached(R.id.matchmaker_wechat_number);
        Editable s = input.getText();
        if (!TextUtils.isEmpty(s)) {
            input = (EditText) this.findViewCached(R.id.matchmaker_reason);
            s = input.getText();
            if (!TextUtils.isEmpty(s)) {
                input = (EditText) this.findViewCached(R.id.matchmaker_name);
                s = input.getText();
                if (!TextUtils.isEmpty(s)) {
                    TextView submit = (TextView) this.findViewCached(R.id.submit);
                    submit.setEnabled(true);
                    return;
                }
            }
        }

        TextView submit = (TextView) this.findViewCached(R.id.submit);
        submit.setEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("ApplyPersonsActivity onCreate");
        this.setContentView(R.layout.activity_apply_match_maker);
        // Pads the toolbar by the status bar height so its content is not drawn under the status
        // bar.
        StatusBarUtils.setStatusBarPadding(this, (ConstraintLayout) this.findViewCached(R.id.toolbar));
        this.showDarkStatusBar();
        this.initViews();
    }

    // Looks a view up once and caches it by id.
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null result is stored too, but since get also returns null for it, a missing id is
        // searched again on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
