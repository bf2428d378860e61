/*
 * Runs a face identity check for a name and number and reports "1" or "0" to a
 * MethodChannel.Result kept in the companion object. onCreate reads the extras and asks the server
 * for a certify id and URL, then passes both to the verify SDK. When the SDK returns,
 * queryCertifyResult confirms the outcome with the server. It runs at once, or later from onResume
 * or onNewIntent, and the screen closes when it ends. start must set callback before the activity
 * is constructed, because ownCallback captures it then.
 */
package com.veltetro.flash.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback
import com.veltetro.base.StatusBarUtils
import com.veltetro.base.util.Logger
import com.veltetro.base.util.ToastUtils
import com.veltetro.flash.FlashApplication
import com.veltetro.flash.R
import com.veltetro.flash.base.FlashActivity
import com.veltetro.http.ApiObserver
import com.veltetro.http.rsp.CommonRsp
import io.flutter.plugin.common.MethodChannel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder

class VerifyHandlerAc : FlashActivity() {

  /**
   * Set when the SDK says the check goes on elsewhere; onResume clears it before querying, so the
   * query runs once.
   */
  private var queryOnResume = false
  private var certName = ""
  private var certNo = ""
  private var certUrl: String? = ""
  /**
   * Filled from the getCertifyId response. It becomes null if "certify_id" is missing, and
   * queryCertifyResult treats that as failure.
   */
  private var certifyId: String? = ""
  /**
   * Snapshot of the shared callback taken at construction. onDestroy compares against it so it
   * clears only its own caller.
   */
  private val ownCallback = callback

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.ac_verify_handler)

    StatusBarUtils.setupStatusBar(this)
    handleIntent()
    initViews()
  }

  private fun queryCertifyResult() {
    // Without an id no query is possible, so the caller gets "0" and the screen closes.
    if (certifyId == null) {
      callback?.success("0")
      finish()
      return
    }
    showLoading();
    certifyId?.let {
      val observableRsp =
        FlashApplication.getInstance().userApi.queryCertify(it).observeOn(
          AndroidSchedulers.mainThread()
        ).subscribeOn(Schedulers.io())
      val verifyObserver =
        object: ApiObserver<CommonRsp<Map<String, String>>>() {
          override fun onSuccess(rsp: CommonRsp<Map<String, String>>?) {
            if (rsp != null && rsp.code == 0) {
              // Only "1" counts as verified; any other value reports "0".
              if ("1" == rsp.data.get("result")) {
                ToastUtils.showShort(getString(R.string.verify_sucess))
                callback?.success("1");
              } else {
                ToastUtils.showShort(getString(R.string.verify_fail))
                callback?.success("0");
              }
            }else {
              val msg = if (TextUtils.isEmpty(rsp?.msg)) getString(R.string.verify_fail) else rsp?.msg
              ToastUtils.showShort(msg)
              callback?.success("0");
            }
          }

          override fun onFinish() {
            super.onFinish()
            dismissLoading()
            // The screen closes once the query ends; onSuccess only reports the outcome.
            finish()
          }

          override fun showToast(msg: String?) {
            // The message is replaced with the failure text, and no callback result is sent from
            // here.
            ToastUtils.showShort(getString(R.string.verify_fail))
          }
        }
      observableRsp.subscribeWith(verifyObserver)
      addDisposable(verifyObserver)
    }
  }

  private fun initCertify() {
    var returnUrl = ""

    // The return URL is URL-encoded; if encoding throws, the raw string is sent instead.
    try {
      returnUrl = URLEncoder.encode("flashalipayverfitysdk://main?queryResult=true", "utf-8");
    }catch (e : Throwable) {
      returnUrl = "flashalipayverfitysdk://main?queryResult=true";
    }

    showLoading()

    // Sends the name, the number, the fixed mode "FACE", the return URL and 1 to obtain a certify
    // id and URL.
    val observableRsp =
      FlashApplication.getInstance().userApi.getCertifyId(certName, certNo, "FACE",
        returnUrl, 1).observeOn(
        AndroidSchedulers.mainThread()
      ).subscribeOn(Schedulers.io())
    val certifyObserver =
      object: ApiObserver<CommonRsp<Map<String, String>>>() {
        override fun onSuccess(resp: CommonRsp<Map<String, String>>) {
          // Code 0 hands the returned id and URL to the SDK; any other code reports "0" and closes
          // the screen.
          if (resp.code == 0) {
            certifyId = resp.data.get("certify_id")
            certUrl = resp.data.get("url")
            startAlipayVerify()
          } else {
            ToastUtils.showShort(if (TextUtils.isEmpty(resp.msg)) getString(R.string.operate_failure) else resp.msg)
            callback?.success("0")
            finish()
          }
        }

        override fun onFinish() {
          super.onFinish()
          dismissLoading()
        }

        override fun showToast(msg: String?) {
          // On this path the caller also gets "0" and the screen closes, as for a non-zero code.
          ToastUtils.showShort(getString(R.string.operate_failure))
          callback?.success("0")
          finish()
        }
      }
    observableRsp.subscribeWith(certifyObserver)
    addDisposable(certifyObserver)
  }

  private fun startAlipayVerify() {
    val params = JSONObject()
    params.put("url", certUrl)
    params.put("certifyId", certifyId)
    // bizCode comes from the SDK itself, alongside the server's url and certifyId.
    params.put("bizCode", ServiceFactory.build().getBizCode(this))
    ServiceFactory.build().startService(this, params,
      ICallback({
          response ->
        // "9001": verification continues in Alipay, query the result when this screen resumes
        if ("9001" == response["resultStatus"]) {
          queryOnResume = true
        } else {
          // Any other status is checked with the server right away.
          queryCertifyResult()
        }
      }))
  }

  private fun handleIntent() {
    val name = intent.getStringExtra("cert_name")
    val no = intent.getStringExtra("cert_no")
    // Without a name the screen closes with no request and no callback result; a missing number
    // becomes empty.
    if (name == null || name.isEmpty()) {
      finish()
    }else {
      certName = name
      certNo = no ?: ""
      initCertify()
    }
  }

  private fun initViews() {

  }

  override fun onDestroy() {
    super.onDestroy()
    // Cleared so the callback is not held after the screen is gone, unless a newer screen owns it;
    // later success calls are skipped through ?.
    if (callback === ownCallback) {
      callback = null;
    }
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    Logger.d("flutter", "onNewIntent")
    // Clearing the flag first keeps onResume from sending a second query for the same return.
    queryOnResume = false;
    queryCertifyResult()
  }

  override fun onResume() {
    super.onResume()
    if (queryOnResume) {
      queryOnResume = false
      queryCertifyResult()
    }
  }

  companion object {

    /**
     * Stores callback before starting the activity, so the new instance captures it as
     * ownCallback. A later start replaces it, and the older screen then leaves it alone in
     * onDestroy.
     */
    fun start(context: Context, callback: MethodChannel.Result?, cert_name: String, cert_no: String) {
      val intent = Intent(context, VerifyHandlerAc::class.java)
      intent.putExtra("cert_no", cert_no)
      intent.putExtra("cert_name", cert_name)
      VerifyHandlerAc.callback = callback;
      context.startActivity(intent);
    }

    /**
     * Static, so only one pending caller is held at a time.
     */
    var callback : MethodChannel.Result? = null

  }
}
