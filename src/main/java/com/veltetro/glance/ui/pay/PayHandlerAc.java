/*
 * Activity that runs a paid purchase. It reads amount and item id from its launch intent and shows
 * a panel for choosing WeChat (type 1) or Alipay (type 2). It then asks the server to create an
 * order and hands that order to PayManager. After the PayManager callback, an OrdSuccess event, or
 * a resume during a WeChat payment, it asks the server whether the order was paid and finishes
 * with RESULT_OK when it was. startThirdPay sets orderId and payType, and queryPayResult does
 * nothing before that. Companion.start builds the launch intent with the matching extras.
 */
package com.veltetro.glance.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.CommonPanel;
import com.veltetro.glance.data.ThirdPayInfo;
import com.veltetro.glance.data.event.OrdSuccess;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.platform.model.PayResult;
import com.veltetro.platform.model.pay.PayManager;

import app.util.CommonUtils;
import app.util.FormatUtils;


import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public final class PayHandlerAc extends AppBaseActivity implements PayManager.PayCallback {

    /**
     * Stays empty until startThirdPay stores the server order id; queryPayResult returns early
     * while it is empty.
     */
    private String orderId = "";// 订单号

    private float amount;

    private long itemId;

    /**
     * -1 means no payment has started; startThirdPay sets it to 1 for WeChat or 2 for Alipay, and
     * onResume queries only when it is 1.
     */
    private int payType = -1;

    /**
     * Created in initFromIntent with this activity as its callback, so PayManager results arrive
     * in onPayResult.
     */
    public PayManager thirdPayProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pay_handler);
        StatusBarUtils.applyStatusBar(this);
        // Must run before setupPayPanel, because the panel reads amount to decide whether to fill
        // in its views.
        initFromIntent();
        setupPayPanel();
    }

    private void initFromIntent() {
        // Defaults to 0 when the extra is missing; with 0 the panel shows no price and wires none
        // of its buttons.
        amount = getIntent().getFloatExtra("amount", 0);
        itemId = getIntent().getLongExtra("item_id",0);
        thirdPayProcessor = new PayManager(this);
        thirdPayProcessor.setCallback(this);
    }

    private void setupPayPanel(){
        showPayPanel();
    }

    /**
     * type comes from the panel's selected indicator; the loading shown here is hidden in onEnd.
     */
    private void fetchThirdPayInfo(int type) {
        showLoading();


        ResponseObserver<CommonRsp<Map<String, ThirdPayInfo>>> observer;
        // The request runs on the io scheduler and its result is delivered on the main thread.
        Observable<CommonRsp<Map<String, ThirdPayInfo>>> payObservable = GlanceApplication.getApp().getUserApi()
                .createPayOrder(type,itemId,1,amount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());


        observer = new ResponseObserver<CommonRsp<Map<String, ThirdPayInfo>>>() {
            @Override
            public void onSuccess(CommonRsp<Map<String, ThirdPayInfo>> rsp) {
                if (rsp != null && rsp.getCode() == 0) {
                    // The order is read from the "order" key of the response data; if it is
                    // absent, only the loading indicator is hidden and no payment starts.
                    ThirdPayInfo ordInfo = rsp.getData().get("order");
                    if (ordInfo != null) {
                        GlanceApplication.sharedKey = ordInfo.getOrder_id();
                        startThirdPay(ordInfo, type);
                    }
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                dismissLoading();
            }
        };

        payObservable.subscribeWith(observer);
        addDisposable((Disposable) observer);
    }


    /**
     * 根据支付状态判断支付结果
     */
    public void queryPayResult() {
        // There is nothing to check until an order has been created.
        if (TextUtils.isEmpty(orderId)) return;

        ResponseObserver<CommonRsp<Map<String, String>>> observer;
        Observable<CommonRsp<Map<String, String>>> observable = GlanceApplication.getApp().getUserApi()
                .checkPayOrder(payType,CommonUtils.safeParseLong(orderId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

        observer = new ResponseObserver<CommonRsp<Map<String, String>>>() {

            @Override
            public void onSuccess(CommonRsp<Map<String, String>> rsp) {
                if (rsp != null && rsp.getCode() == 0) {
                    String result = rsp.getData().get("result");
                    // The server reports "1" for paid, which toasts success, returns RESULT_OK
                    // with the launch intent and finishes; any other value only toasts failure and
                    // leaves the activity open.
                    if ("1".equals(result)) {
                        ToastUtils.showToast(R.string.charge_sucess);
                        setResult(RESULT_OK,getIntent());
                        finish();
                    } else {
                        ToastUtils.showToast(getString(R.string.charge_fail));
                    }
                } else {
                    // For a non-zero code, the server message is shown if it has one, otherwise
                    // the generic failure text.
                    ToastUtils.showToast(TextUtils.isEmpty(rsp!=null?rsp.getMsg():null) ? getString(R.string.charge_fail) : rsp!=null?rsp.getMsg():null);
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed request shows the delayed-charge message rather than a failure, and the
                // activity stays open.
                ToastUtils.showToast(getString(R.string.charge_delay));
            }

            @Override
            public void onEnd() {
                super.onEnd();
                dismissLoading();
            }
        };

        observable.subscribeWith(observer);
        addDisposable((Disposable) observer);

    }

    @Override
    public void onPayResult(PayResult payResult) {
        Logger.i("okhtttp", "onThirdPayResult:" + payResult);
        // The PayResult itself is only logged; the server check decides the outcome.
        queryPayResult();
    }

    private void startThirdPay(ThirdPayInfo payInfo, int payType) {
        this.orderId = payInfo.getOrder_id();
        this.payType = payType;

        // A payType other than 1 or 2 starts nothing, although orderId and payType are already
        // stored.
        if (payType == 1) {
            thirdPayProcessor.startWeixinPay(payInfo);
        } else if (payType == 2) {
            thirdPayProcessor.startAlipay(1,payInfo.ali_prepay_info);
        }
    }


    public void showPayPanel() {
        CommonPanel commonPaper = new CommonPanel(this, null);
        commonPaper.setContentLayout(R.layout.pannel_pay_mode, new CommonPanel.PanelCallback() {

            @Override
            public void onShow(CommonPanel panel) {
                Logger.d("beforeShowing");
            }

            @Override
            public void onDismiss() {
                // Dismissing the panel finishes the activity with RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public boolean onBackPressed(CommonPanel panel) {
                return false;
            }

            @Override
            public void onCreateView(final View v, final CommonPanel panel) {
                Logger.d("initView");
                // Price text and all click handlers are set up only for a positive amount.
                if (getAmount() > 0) {
                    TextView payPrice = v.findViewById(R.id.pay_order_price);
                    payPrice.setText("￥" + FormatUtils.helper.formatFloat(getAmount()));

                    v.findViewById(R.id.wx_pay_layout).setOnClickListener(new WxSelectListener(v));

                    v.findViewById(R.id.alipay_pay_layout).setOnClickListener(new AlipaySelectListener(v));

                    // The pay button starts an order for whichever indicator is selected; if
                    // neither is selected, nothing happens.
                    v.findViewById(R.id.goto_pay).setOnClickListener(v1 -> {
                        if (v.findViewById(R.id.wx_selected).isSelected()) {
                            // 微信支付
                            fetchThirdPayInfo(1);
                        } else if (v.findViewById(R.id.alipay_selected).isSelected()) {
                            // 支付宝支付
                            fetchThirdPayInfo(2);
                        }
                    });

                    v.findViewById(R.id.cancel_pay).setOnClickListener(new CancelPayListener(panel));
                }
            }
        });

        commonPaper.setCancelable(false);
        commonPaper.show();
    }

    public float getAmount() {
        return amount;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrdSuccess ordSuccess) {
        // errCode 0 leads to the server check; any other code only shows a failure toast.
        if (ordSuccess.resp.errCode == 0) {
            queryPayResult();
        } else {
            ToastUtils.showToast(R.string.payfor_fail);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume during a started WeChat payment (payType 1) asks the server again;
        // queryPayResult still needs orderId to be set.
        if (payType == 1) queryPayResult();
    }

    public static final class Companion{
        private Companion() {
        }

        /**
         * The extra keys match those read in initFromIntent. requestCode and callback are used
         * only when context is an AppBaseActivity; any other context starts the activity without a
         * result.
         */
        public final void start(Context context, float amount, long item_id, int requestCode, ActivityResultCallback callback){
            Intent intent = new Intent(context, PayHandlerAc.class);
            intent.putExtra("amount", amount);
            intent.putExtra("item_id", item_id);

            if (context instanceof AppBaseActivity){
                AppBaseActivity activity = (AppBaseActivity) context;
                activity.startActivityForCallback(intent, requestCode, callback);
            }else{
                context.startActivity(intent);
            }
        }
    }
    /**
     * The private constructor makes this the single Companion instance.
     */
    public static final Companion companion = new Companion();
}
