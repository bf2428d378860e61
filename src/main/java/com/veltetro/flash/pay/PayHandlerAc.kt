/*
 * Drives a coin-charge payment. It reads a CoinChargeData from the launching intent and shows a
 * panel where the user picks payment type 1 or 2. It then asks the server for order info for that
 * type and hands it to PayManager. Once the payment app returns, checkPayResult confirms the
 * payment with a server query; it is triggered by the PayManager callback, by an OrdSuccess event
 * and by onResume when type 1 was used. orderId and payType are set only in startPay, and until
 * then checkPayResult does nothing.
 */
package com.veltetro.flash.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.veltetro.base.ActivityHelper
import com.veltetro.base.util.Logger
import com.veltetro.base.util.ToastUtils
import com.veltetro.flash.FlashApplication
import com.veltetro.flash.R
import com.veltetro.flash.base.AuvCommonPanel
import com.veltetro.flash.base.FlashActivity
import com.veltetro.flash.data.CoinChargeData
import com.veltetro.flash.data.ThirdPayInfo
import com.veltetro.flash.data.event.OrdSuccess
import com.veltetro.http.ApiObserver
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.platform.model.ShareCallbackAdapter
import com.veltetro.platform.model.pay.PayManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import lib.util.text.NumberUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

class PayHandlerAc : FlashActivity(), PayManager.PayCallback {

  /**
   * Stays -1 until startPay stores the chosen type; onResume re-checks the payment only when it is
   * 1.
   */
  private var payType = -1
  /**
   * Filled from the server's pay info in startPay; while empty, checkPayResult returns at once. It
   * is converted with NumberUtils.toLong for the query.
   */
  private var orderId = ""
  lateinit var thirdPayProcessor: PayManager
  lateinit var coinChargeData : CoinChargeData

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.ac_pay_handler)

    ActivityHelper.setup(this)
    initProcessor()
    initViews()
  }

  private fun initProcessor() {
    // Read before the panel is built, because both the panel and requestPayInfo use it; the
    // launcher must put it under this key, as start does.
    coinChargeData = intent.getParcelableExtra<CoinChargeData>("coinChargeData")
    thirdPayProcessor = PayManager(this)
    // Registers this activity for onPayResult, which queries the server for the outcome.
    thirdPayProcessor.setCallback(this)
  }

  private fun initViews() {
    showPayPanel()
  }

  /**
   * type is 1 or 2, as picked in the panel; the same value goes to the server and to startPay.
   */
  private fun requestPayInfo(type: Int) {
    showLoading()
    val observableRsp =
      FlashApplication.getInstance().userApi.getPayInfo(type, coinChargeData.id).observeOn(
        AndroidSchedulers.mainThread()
      ).subscribeOn(Schedulers.io())
    val payObserver =
      object: ApiObserver<CommonRsp<Map<String, ThirdPayInfo>>>() {
        override fun onSuccess(rsp: CommonRsp<Map<String, ThirdPayInfo>>?) {
          if (rsp != null && rsp.code == 0) {

            // Pay info is read from the "order" entry of the response map. A non-zero code or a
            // missing entry ends here without a message, and onFinish only hides the loading view.
            val payInfo = rsp.data.get("order")
            if (payInfo != null) {
              // The order id is also stored in FlashApplication.initialRoute before the payment
              // app is launched.
              FlashApplication.initialRoute = payInfo.order_id
              startPay(payInfo, type)
            }
          }
        }

        override fun onFinish() {
          super.onFinish()
          hideLoading()
        }
      }
    observableRsp.subscribeWith(payObserver)
    // Registered so the request is disposed along with the activity's other subscriptions.
    addDisposable(payObserver)
  }

  /**
   * Queries the order from startPay with the stored payType and orderId. A result of "1" shows the
   * success toast, sets result 1 and closes the screen. Any other value, or an error response,
   * only shows a failure toast and leaves the screen open.
   */
  fun checkPayResult() {

    if (TextUtils.isEmpty(orderId)) {
      return
    }

    val observableRsp =
      FlashApplication.getInstance().userApi.queryPayResult(payType, NumberUtils.toLong(orderId)).observeOn(
        AndroidSchedulers.mainThread()
      ).subscribeOn(Schedulers.io())
    val payObserver =
      object: ApiObserver<CommonRsp<Map<String, String>>>() {
        override fun onSuccess(rsp: CommonRsp<Map<String, String>>?) {
          if (rsp != null && rsp.code == 0) {
            if ("1" == rsp.data.get("result")) {
              ToastUtils.showShort(R.string.charge_sucess)
              finishWithResult(1)
              finish()
            }else {
              ToastUtils.showShort(getString(R.string.charge_fail))
              return
            }
          }else {
            // Uses the server message when present and the generic failure text otherwise; rsp may
            // be null on this branch.
            val msg = if (TextUtils.isEmpty(rsp?.msg)) getString(R.string.charge_fail) else rsp?.msg
            ToastUtils.showShort(msg)
          }
        }

        override fun onFinish() {
          super.onFinish()
          hideLoading()
        }

        // Whatever message is passed in is replaced with the delay text.
        override fun showToast(msg: String?) {
          ToastUtils.showShort(getString(R.string.charge_delay))
        }
      }
    observableRsp.subscribeWith(payObserver)
    addDisposable(payObserver)
  }

  /**
   * The panel is the whole UI of this screen, and its onDismiss ends the activity with result 0.
   */
  private fun showPayPanel() {
    val panel = AuvCommonPanel(this)
    panel.setContentLayout(R.layout.pannel_pay_mode, object : AuvCommonPanel.PanelCallback {
      override fun onShown(panel: AuvCommonPanel) {
        Logger.d("beforeShowing")
      }

      override fun onContentBound(panelView: View, panel: AuvCommonPanel) {
        Logger.d("initView")
        val coinChargeData = this@PayHandlerAc.coinChargeData
        if (coinChargeData != null) {
          panelView!!.findViewById<TextView>(R.id.pay_title).text = coinChargeData.chargeTitle
          panelView!!.findViewById<TextView>(R.id.pay_order_name).text = coinChargeData.chargeValue
          panelView!!.findViewById<TextView>(R.id.pay_order_price).text = coinChargeData.chargePrice
          // The two layouts act as a radio pair: each click selects its own mark and clears the
          // other, so at most one is selected.
          panelView!!.findViewById<RelativeLayout>(R.id.wx_pay_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
              panelView!!.findViewById<ImageView>(R.id.wx_selected).isSelected = true
              panelView!!.findViewById<ImageView>(R.id.alipay_selected).isSelected = false
            }
          })

          panelView!!.findViewById<RelativeLayout>(R.id.alipay_pay_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
              panelView!!.findViewById<ImageView>(R.id.wx_selected).isSelected = false
              panelView!!.findViewById<ImageView>(R.id.alipay_selected).isSelected = true
            }
          })
          panelView!!.findViewById<TextView>(R.id.goto_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
              // Picks type 1 when the first mark is selected and 2 for the second; with neither
              // selected the click does nothing.
              if (panelView!!.findViewById<ImageView>(R.id.wx_selected).isSelected) {
                requestPayInfo(1)
              } else if (panelView!!.findViewById<ImageView>(R.id.alipay_selected).isSelected) {
                requestPayInfo(2)
              }
            }
          })

          panelView!!.findViewById<TextView>(R.id.cancel_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
              panel.dismiss()
            }
          })
        }
      }

      // Reports result 0 and closes the activity.
      override fun onDismiss() {
        finishWithResult(0)
        finish()
      }

      override fun onInterceptBack(panel: AuvCommonPanel): Boolean {
        return false
      }
    })
    panel.setCancelable(false)
    panel.show()
  }

  /**
   * Only sets the result, and callers call finish() themselves. The code is RESULT_OK for both 1
   * and 0, so only the "result" entry of the map under "_flutter_result_" tells success from
   * cancel.
   */
  fun finishWithResult(result: Int) {
    val data = Intent()
    val flutterResutl = HashMap<String, Int>()
    flutterResutl.put("result", result)
    data.putExtra("_flutter_result_",flutterResutl)
    setResult(Activity.RESULT_OK, data)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEventMainThread(ordSuccess: OrdSuccess) {
    // errCode 0 leads to a server check; any other code only shows a failure toast.
    if (ordSuccess.resp.errCode == 0) {
      checkPayResult()
    } else {
      ToastUtils.showShort(R.string.payfor_fail)
    }
  }

  override fun onResume() {
    super.onResume()
    // Other types are checked only through onPayResult and onEventMainThread. Before any payment
    // payType is -1, so nothing runs here.
    if (payType == 1) {
      checkPayResult()
    }
  }

  private fun startPay(info: ThirdPayInfo, type: Int) {
    // Stored before the payment app is launched, so every later checkPayResult queries this order
    // with this type.
    orderId = info.order_id
    this.payType = type

    if (payType == 1) {
      thirdPayProcessor.startWechatPay(info)
    }else if (payType == 2) {
      // Type 2 passes only ali_prepay_info, with a fixed first argument of 1, while type 1 passes
      // the whole ThirdPayInfo.
      thirdPayProcessor.startAlipay(1, info.ali_prepay_info);
    }
  }

  /**
   * The response is only logged; the outcome always comes from the server query.
   */
  override fun onPayResult(response: ShareCallbackAdapter) {
    Logger.d("okhtttp", "onThirdPayResult:" + response)
    checkPayResult();
  }

  companion object {

    /**
     * From an Activity the screen starts for a result with request code 100, so the caller
     * receives the map from finishWithResult. From any other context it needs
     * FLAG_ACTIVITY_NEW_TASK and returns no result.
     */
    fun start(context: Context, coinChargeData: CoinChargeData) {
      val intent = Intent(context, PayHandlerAc::class.java)
      intent.putExtra("coinChargeData", coinChargeData)
      if (context is Activity) {
        context.startActivityForResult(intent, 100)
      }else {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent);
      }
    }
  }


}
