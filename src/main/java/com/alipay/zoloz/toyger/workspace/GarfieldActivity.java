/*
 * Hosts a face-capture flow as an activity. onCreate parses the remote config JSON from the app
 * description, writes an entry record, picks one of three capture fragments from that config, and
 * starts classifier preloading on a background thread. Fragments call back through the
 * ToygerCallback methods to show dialogs, read user verify info, track retries and camera
 * permission, and send results. Every sendResponse overload writes a callbackVerifySystem record
 * before handing off to the container. Key presses and window focus go to the current fragment
 * first, and exit time is measured from the entry timestamp kept in TimeRecord.
 */
package com.alipay.zoloz.toyger.workspace;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.alipay.mobile.security.bio.workspace.BioFragmentContainer;
import com.alipay.mobile.security.bio.workspace.BioFragmentResponse;
import com.alipay.zoloz.toyger.R;
import com.alipay.zoloz.toyger.extservice.record.TimeRecord;
import com.alipay.zoloz.toyger.extservice.record.ToygerRecordService;
import com.alipay.zoloz.toyger.interfaces.DialogCallback;
import com.alipay.zoloz.toyger.interfaces.ToygerCallback;
import com.alipay.zoloz.toyger.interfaces.ToygerEvent;
import com.alipay.zoloz.toyger.util.DialogTypeIndex;
import com.alipay.zoloz.toyger.widget.GenenalDialog;

import sdk.bio.face.core.api.config.tips.FaceTips;
import sdk.bio.face.core.api.service.BioServiceManager;
import sdk.bio.face.core.api.service.ToygerLoadService;
import sdk.bio.face.core.api.service.security.token.ChatMessageAdapter;
import sdk.bio.face.core.api.util.MonitorLoggerUtils;
import sdk.bio.face.core.api.util.NetworkUtil;
import sdk.bio.face.core.model.UserVerifyInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import com.alibaba.fastjson.JSON;

public class GarfieldActivity extends BioFragmentContainer implements ToygerCallback {

    /**
     * current alert dialog type
     */
    public DialogTypeIndex mDialogTypeIndex;

    /**
     * Only setRetryTime writes this value and only getRetryTime reads it here.
     */
    public int mRetryTime;

    /**
     * Filled in onCreate from the description's cfg JSON; if parsing throws, protectRemoteConfig
     * puts a default object with empty FaceTips in its place.
     */
    public FaceRemoteConfig mFaceRemoteConfig = null;

    /**
     * Starts as true and keeps that value until a fragment reports otherwise through
     * setCameraPermission.
     */
    public boolean mCameraPermission = true;

    /**
     * Set only in onCreate when the ui value is 993; it keeps the window out of fullscreen and is
     * passed to most dialogs.
     */
    private boolean isGarfieldFaceless = false;

    /**
     * Assigned in onCreate after the service-manager check, so it stays null when onCreate
     * finishes early; recordExtExitSdk checks for that.
     */
    protected ToygerRecordService mToygerRecordService;

    /**
     * Runs on its own thread so the classifier preload does not block onCreate on the main thread.
     */
    private void preLoadToygerAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ToygerLoadService classifierService = BioServiceManager
                        .getCurrentInstance().getService(ToygerLoadService.class);
                String logClassifier = null;
                // The classifier list comes from the upload section's log_classifier value when
                // that section exists.
                if (mFaceRemoteConfig != null && null != mFaceRemoteConfig.getUpload()) {
                    logClassifier =
                        mFaceRemoteConfig.getUpload().getString("log_classifier");
                }
                // fall back to the default classifier list
                if (TextUtils.isEmpty(logClassifier)) {
                    logClassifier =
                        "1#2";
                }
                // The value is split on '#' into a set, so "1#2" yields {"1", "2"} and repeated
                // entries collapse into one.
                classifierService.preLoad(new HashSet<String>(Arrays.asList(
                        logClassifier.split("#"))));
            }
        }, "preload_toyger").start();
    }

    /**
     * Guarantees a non-null config with non-null FaceTips, so later readers of the tips get
     * defaults instead of null.
     */
    private void protectRemoteConfig() {
        if (mFaceRemoteConfig == null) {
            mFaceRemoteConfig = new FaceRemoteConfig();
            mFaceRemoteConfig.setFaceTips(new FaceTips());
        } else {
            if (mFaceRemoteConfig.getFaceTips() == null) {
                mFaceRemoteConfig.setFaceTips(new FaceTips());
            }
        }
    }

    /**
     * A null result is logged with an empty returncode; otherwise the int code is turned into
     * text, so a result code of 100 is written as "100".
     */
    private void recordExtCallVerify(BioFragmentResponse result) {
        Map<String, String> properties = new HashMap<String, String>();
        properties
            .put("returncode", "" + ((result == null) ? "" : result.resultCode));
        mToygerRecordService.write("callbackVerifySystem", properties);
    }

    private void recordExtEntrySDK() {
        // Without an app description there is no verify id or token to record, so no entry event
        // is written and no entry time is stored.
        if (null == mBioAppDescription) {
            return;
        }
        Map<String, String> properties = new HashMap<String, String>();

        properties.put("sceneId",
            "" + mFaceRemoteConfig.getSceneEnv().getSceneId());
        properties.put("uiVersion", "" + mFaceRemoteConfig.getUi());
        properties.put("verifyId", mBioAppDescription.getExtProperty().get("verifyid"));
        // Tries the static token first and asks the service for one only when that is empty; the
        // value written may still be empty or null.
        String apDidToken = ChatMessageAdapter.getStaticApDidToken();
        if (TextUtils.isEmpty(apDidToken)) {
            ChatMessageAdapter ISecuritySignService = BioServiceManager
                .getCurrentInstance().getService(ChatMessageAdapter.class);
            if (null != ISecuritySignService) {
                apDidToken = ISecuritySignService.getApDidToken();
            }
        }
        properties.put("APDIDTOKEN", apDidToken);
        properties.put("TOKEN_ID", mBioAppDescription.getExtProperty().get("TOKEN_ID"));
        properties.put("product", "toyger");
        properties.put("bioType", "facedetect");
        properties.put("networkType", NetworkUtil.getNetworkType(this));
        // The same map is added as extended properties and also written as the entrySDK event.
        mToygerRecordService.addExtProperties(properties);
        mToygerRecordService.write("entrySDK", properties);

        // This timestamp is the start point that recordExtExitSdk subtracts to get timecost.
        TimeRecord.getInstance().setEntrySdkTime(System.currentTimeMillis());
    }

    private void recordExtExitSdk() {
        Map<String, String> properties = new HashMap<String, String>();
        // For example, entry at 1000 ms and destroy at 4500 ms give timecost "3500".
        properties.put("timecost", ""
                + (System.currentTimeMillis() - TimeRecord.getInstance().getEntrySdkTime()));
        if (mToygerRecordService != null) {
            mToygerRecordService.write("exitSDK", properties);
        }
    }

    /**
     * Returns null when the activity is finishing, so callers must allow for a missing dialog.
     */
    @Override
    public Dialog alert(DialogTypeIndex type, String content, String title, String message,
            String positive,
            DialogInterface.OnClickListener positiveListener, String negative,
            DialogInterface.OnClickListener negativeListener, boolean outside,
            boolean showProtocol, DialogCallback callback) {
        GenenalDialog dialog = null;
        if (!isFinishing()) {
            GenenalDialog.Builder builder = new GenenalDialog.Builder(this);
            if (title != null) {
                builder.setTitle(title);
            }
            if (message != null) {
                builder.setMessage2(message);
            }
            if (positive != null) {
                builder.setPositiveButton(positive, positiveListener);
            }
            if (negative != null) {
                builder.setNegativeButton(negative, negativeListener);
            }
            // The camera-permission dialog always keeps the default style, even in faceless mode.
            if (!DialogTypeIndex.DIALOG_TYPE_INDEX_NO_PERMISSION_OF_CAMERA.equals(type)) {
                builder.setToGarfieldFaceless(isGarfieldFaceless);
            }
            builder.showCloseButton(false);
            builder.showProtocol(showProtocol);
            // Stored before showing so that getAlertTag reports the most recently shown dialog
            // type.
            mDialogTypeIndex = type;
            dialog = builder.show();
            dialog.setCanceledOnTouchOutside(outside);
            // Runs after the outside-touch setting and turns off back-key cancelling.
            dialog.setCancelable(false);
            dialog.setTag(type);
            dialog.setCallback(callback);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    @Override
    protected void commandFinished() {
        // The noticeExitSDK record is written before the container runs its own finishing steps.
        mToygerRecordService.write("noticeExitSDK");
        super.commandFinished();
    }

    @Override
    public void finish() {
        super.finish();
        // remove enter/exit transition
        overridePendingTransition(0, 0);
    }

    @Override
    public DialogTypeIndex getAlertTag() {
        return mDialogTypeIndex;
    }

    @Override
    public FaceRemoteConfig getRemoteConfig() {
        return mFaceRemoteConfig;
    }

    @Override
    public int getRetryTime() {
        return mRetryTime;
    }

    @Override
    public UserVerifyInfo getUserVerifyInfo() {
        // Each missing ext property becomes an empty string rather than null; only the tag is
        // copied as it is.
        UserVerifyInfo result = new UserVerifyInfo();
        result.apdid = mBioAppDescription.getExtProperty().get("APDID") == null ? ""
                : mBioAppDescription.getExtProperty().get("APDID");
        result.appId = mBioAppDescription.getExtProperty().get("appid") == null ? ""
                : mBioAppDescription.getExtProperty().get("appid");
        result.tag = mBioAppDescription.getTag();
        String scene_id =
                mBioAppDescription.getExtProperty().get("SCENE_ID") == null ? ""
                        : mBioAppDescription.getExtProperty().get("SCENE_ID");
        String bisToken = mBioAppDescription.getBistoken();
        result.userId = mBioAppDescription.getExtProperty().get("userid") == null ? ""
                : mBioAppDescription.getExtProperty().get("userid");
        result.tokenId = mBioAppDescription.getExtProperty().get("TOKEN_ID") == null ? ""
                : mBioAppDescription.getExtProperty().get("TOKEN_ID");
        result.verifyId = mBioAppDescription.getExtProperty().get("verifyid") == null ? ""
                : mBioAppDescription.getExtProperty().get("verifyid");
        return result;
    }

    @Override
    public void gotoSettings() {
        // Opens the general system settings screen in a new task rather than the app's own
        // permission page.
        Intent localIntent = new Intent(Settings.ACTION_SETTINGS);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
    }

    @Override
    public boolean haveCameraPermission() {
        return mCameraPermission;
    }

    protected void hideBottomUIMenu() {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        // API 12 to 18 can only hide the navigation bar; API 19 and up also use immersive-sticky
        // and fullscreen, so the bars hide again after a swipe.
        if (currentVersion > 11 && currentVersion < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (currentVersion >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so it applies when the window is created.
        setTheme(R.style.FaceTranslucentNoAnimationTheme);
        super.onCreate(savedInstanceState);
        BioServiceManager engineService = BioServiceManager.getCurrentInstance();
        // Without a service manager nothing can run, so the activity finishes right away and skips
        // all setup; onDestroy still runs later.
        if (null == engineService) {
            MonitorLoggerUtils
                .error(new IllegalStateException("null == BioServiceManager.getCurrentInstance()"));
            finish();
            return;
        }
        mToygerRecordService = engineService.getService(ToygerRecordService.class);

        // Volume keys adjust the media stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Keeps the screen on during capture.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (mBioAppDescription != null) {
            try {
                MonitorLoggerUtils.debug("zolozTime", "parseObject");
                // If the result is null, the toString call below throws and lands in the same
                // catch, so a default config is still installed.
                mFaceRemoteConfig = JSON.parseObject(
                    mBioAppDescription.getCfg(), FaceRemoteConfig.class);
                MonitorLoggerUtils.debug("zolozTime",
                    "parseObject end:" + mFaceRemoteConfig.toString());
            } catch (Exception e) {
                MonitorLoggerUtils.debug(e);
                protectRemoteConfig();
            }
        }
        recordExtEntrySDK();
        ToygerFragment fragment = null;
        // ui version 993 selects the faceless Garfield capture
        if (null != mFaceRemoteConfig && 993 == mFaceRemoteConfig.getUi()) {
            isGarfieldFaceless = true;
            fragment = new ToygerGarfieldCaptureFragment();
        } else {
            // The navigation fragment is used only when a navi section exists and is enabled;
            // otherwise the plain capture fragment is used.
            if (mFaceRemoteConfig != null && mFaceRemoteConfig.getNavi() != null
            && mFaceRemoteConfig.getNavi().isEnable()) {
                fragment = new ToygerNavigationFragment();
            } else {
                fragment = new ToygerCaptureFragment();
            }
        }

        // Faceless mode keeps the status bar visible; the other two modes go fullscreen.
        if (!isGarfieldFaceless) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        forward(null, fragment);

        // Called after the config is parsed so the preload can read log_classifier from it.
        preLoadToygerAsync();
    }

    @Override
    protected void onDestroy() {
        MonitorLoggerUtils.info("ToygerActivity destroy!");
        recordExtExitSdk();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (mBioFragment != null) {
            // The current fragment must implement ToygerEvent. If it reports the key as handled,
            // the key is consumed; otherwise default activity handling applies.
            handled = ((ToygerEvent) mBioFragment).ontActivityEvent(keyCode, event);
        }

        if (handled) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The fragment is told about the focus change before the activity's own handling.
        if (mBioFragment != null) {
            ((ToygerEvent) mBioFragment).onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void sendResponse(String jsonSubCode, int code, String reason) {
        BioFragmentResponse verifyResult = new BioFragmentResponse();
        verifyResult.resultCode = code;
        recordExtCallVerify(verifyResult);
        super.sendResponse(jsonSubCode, code, reason);
    }

    @Override
    public void setCameraPermission(boolean permission) {
        mCameraPermission = permission;
    }

    @Override
    public void setRetryTime(int retryTime) {
        // Assigns only when the value differs; an equal value leaves the field as it is.
        if (mRetryTime != retryTime) {
            mRetryTime = retryTime;
        }
    }

    @Override
    public void sendResponse(int code, String reason) {
        // Sends an empty subcode through the three-argument overload, so it is recorded there.
        sendResponse(code, reason, "");
    }

    @Override
    public void sendResponse(int code, String reason, String jsonSubCode) {
        BioFragmentResponse result = new BioFragmentResponse();
        result.resultCode = code;
        recordExtCallVerify(result);
        super.sendResponseWithSubcode(code, reason, jsonSubCode);
    }

    @Override
    public void sendResponse(BioFragmentResponse result) {
        // Records the caller's result as given; a null result is written with an empty returncode.
        recordExtCallVerify(result);
        super.sendResponse(result);
    }
}
