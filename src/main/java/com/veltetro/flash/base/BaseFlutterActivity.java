/*
 * Hosts a Flutter page inside a FlutterBoost container and bridges native behaviour to it.
 * onCreate reads swipe-back and status-bar options from the launching intent, measures the status
 * bar, creates the keyboard popup, and adds the activity to the application-wide activity stack.
 * Keyboard changes from that popup are sent to Flutter through
 * callFlutterMethod("notifyKeyboardChange"), and event-bus messages show incoming-call or order
 * popups while the page is in the foreground. Broadcast receivers and notification popups opened
 * through this class are recorded in lists so that onDestroy can release them.
 */
package com.veltetro.flash.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltetro.base.keyboard.KeyboardListener;
import com.veltetro.base.keyboard.KeyboardPopup;
import com.veltetro.base.ui.view.RelativePopupWindow;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.flash.FlashApplication;
import com.veltetro.flash.R;
import com.veltetro.flash.data.OrderPlace;
import com.veltetro.flash.data.User;
import com.veltetro.flash.data.event.BackToMainPage;
import com.veltetro.flash.order.OrderNotifier;
import com.veltetro.flash.phone.IncomingCallNotifier;
import com.veltetro.flash.PageRouter;
import com.veltetro.glance.data.ChatCall;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeBackPage;
import com.jude.swipbackhelper.SwipeListener;

import com.veltetro.base.StatusBarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFlutterActivity extends BoostFlutterActivity implements KeyboardListener {
    /**
     * Intent extra keys that onCreate reads before the Flutter container is created.
     */
    public static String SWIPE_BACK_ENABLE_EXTRA = "android_flutter_"+ "SWIPE_BACK_ENABLE";
    public static String STATUS_BAR_MODE_EXTRA = "android_flutter_STATUS_BAR_MODE";
    public static String STATUS_BAR_BACKGROUND_COLOR_EXTRA = "android_flutter_STATUS_BAR_BACKGROUD_COLOR";


    /**
     * Set to true in onResume and to false in onPause; the ChatCall and OrderPlace handlers show
     * their popups only while it is true, so a page in the background stays silent.
     */
    protected boolean resumed = false;

    /**
     * Filled by measureStatusBarHeight during onCreate and stays 0 until then.
     */
    protected int statusBarHeight = 0;
    /**
     * Popups opened by showNotification. dismissPopupWindow removes entries one at a time and
     * clearPopupWindows empties the list; both change it inside runOnUiThread.
     */
    protected List<RelativePopupWindow> popupWindows = new ArrayList<>();
    /**
     * Keeps enableSwipeBack from running twice, and tells onPostCreate and onDestroy whether the
     * SwipeBackHelper lifecycle calls are needed.
     */
    protected boolean swipeBackEnabled = false;

    /**
     * The default of 2 gives dark status-bar text; any other value from the intent gives light
     * text.
     */
    private int statusBarMode = 2;
    /**
     * Filled by the registerReceiver override so that onDestroy can unregister every receiver.
     */
    private List<BroadcastReceiver> receivers = new ArrayList<>();
    protected KeyboardPopup keyboardHelper;
    /**
     * Times of the last show and hide sent to Flutter. They start at 0, so the first event of each
     * kind is always sent.
     */
    private long lastKeyboardShowTime = 0;
    private long lastKeyboardHideTime = 0;
    private long  keyboardNotifyIntervalMillis = 500;


    /**
     * Takes the top of the decor view's visible display frame; when that is 0 or less, for example
     * before layout, it falls back to the system dimension resource.
     */
    private void measureStatusBarHeight(){
        Rect rect= new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        statusBarHeight = rect.top;
        if (statusBarHeight <= 0){
            statusBarHeight = getStatusBarHeight();
        }
    }

    @Override
    public void onKeyboardChanged(int height, int orientation) {
        Logger.log("flutter", "onKeyboardHeightChanged in pixels: " + height + ",orientation:"+orientation);
        if(height >0){
            if (System.currentTimeMillis() - lastKeyboardShowTime > keyboardNotifyIntervalMillis) {
                Map<String, Object> param = new HashMap<>();
                param.put("height", DensityUtils.pxToDp(BaseFlutterActivity.this,height));
                Logger.log("flutter", "keyboard show");
                lastKeyboardShowTime =  System.currentTimeMillis();
                FlashApplication.getInstance().callFlutterMethod("notifyKeyboardChange",param);
            }
        }else{
            if (System.currentTimeMillis() - lastKeyboardHideTime > keyboardNotifyIntervalMillis) {
                Logger.log("flutter", "keyboard show");
                lastKeyboardHideTime =  System.currentTimeMillis();
                Map<String, Object> param = new HashMap<>();
                param.put("height", 0);
                FlashApplication.getInstance().callFlutterMethod("notifyKeyboardChange",param);
            }
        }
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }
    /**
     * Looks up the platform "status_bar_height" dimen by name; it returns 0 when the id is 0 or
     * when the lookup throws NotFoundException.
     */
    protected int getStatusBarHeight() {
        int result = 0;
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * The flag is set before the library call, so a failure is logged once and not retried. The
     * listener passes scroll, edge touch and close on to the three overridable hooks.
     */
    protected void enableSwipeBack(){
        if (swipeBackEnabled)
            return;
        swipeBackEnabled = true;
        try{
            SwipeBackHelper.onCreate(this);
            SwipeBackPage swipeBackLayout = SwipeBackHelper.getCurrentPage(this);
            if (swipeBackLayout!=null){

                swipeBackLayout.setSwipeEdgePercent(0.1f);
                swipeBackLayout.addListener(new SwipeListener() {
                    @Override
                    public void onScroll(float fractionAnchor, int fractionScreen) {
                        onSwipeScroll(fractionAnchor, fractionScreen);
                    }

                    @Override
                    public void onEdgeTouch() {
                        onSwipeBackStart();
                    }

                    @Override
                    public void onScrollToClose() {
                        onSwipeBackEnd();
                    }
                });
            }

        }catch (Throwable e){
            Logger.error(e);
        }


    }

    /**
     * Overridable hook called on each swipe-back scroll step; it does nothing here.
     */
    protected void onSwipeScroll(float fractionAnchor, int fractionScreen) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        keyboardHelper.showAsync();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Iterator iterator =  getIntent().getExtras().keySet().iterator();
        for ( ;iterator.hasNext(); ) {
            String key = (String)iterator.next();
            Logger.log("flutter", "key:"+key+",value:"+getIntent().getExtras().get(key));
        }
        boolean swipeBackRequested = getIntent().getBooleanExtra(SWIPE_BACK_ENABLE_EXTRA,false);
        statusBarMode = getIntent().getIntExtra(STATUS_BAR_MODE_EXTRA,2 );
        getIntent().getIntExtra(STATUS_BAR_BACKGROUND_COLOR_EXTRA,-1 );
        // Swipe-back is attached only after super.onCreate and the status-bar measurement have
        // run.
        super.onCreate(savedInstanceState);
        measureStatusBarHeight();
        if (swipeBackRequested) {
            enableSwipeBack();
        }
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setDarkText(this,statusBarMode == 2);
        // The popup reports to onKeyboardChanged; it is started only when the window attaches.
        keyboardHelper = new KeyboardPopup(this);
        keyboardHelper.setListener(this);
        // Removed again in onDestroy.
        FlashApplication.getActivityStack().add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        clearPopupWindows();
        if (swipeBackEnabled){
            try{
                SwipeBackHelper.onDestroy(this);
            }catch (Throwable e){
                Logger.error(e);
            }
        }
        FlashApplication.getActivityStack().remove(this);
        if (!receivers.isEmpty()){
            for (BroadcastReceiver receiver: receivers) {
                unregisterReceiver(receiver);
            }
        }
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        keyboardHelper.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    public void onEventMainThread(ChatCall  call) {
        Logger.print("ChatCall");
        if (resumed ) {
            FlashApplication.getInstance().fetchCallUserInfo(call.getFrom()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<User>() {
                @Override
                public void onNext(User user) {
                    if (user != null && !isFinishing()) {
                        IncomingCallNotifier.Companion.showIncomingCall(call,BaseFlutterActivity.this, user);
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    Logger.error(e);
                }
            });
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (swipeBackEnabled){
            try{
                SwipeBackHelper.onPostCreate(this);
            }catch (Throwable e){
                Logger.error(e);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        }catch (Throwable th){
            th.printStackTrace();;
        }
    }

    /**
     * Dismisses each tracked popup and then empties the list, all on the UI thread.
     */
    public void clearPopupWindows(){
        runOnUiThread(() -> {
            for ( RelativePopupWindow popupWindow : popupWindows ) {
                ToastUtils.dismissPopup(popupWindow);
            }
            popupWindows.clear();
        });

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderPlace orderPlace) {
        Logger.print("OrderPlace");
        if (resumed) {
            OrderNotifier.Companion.showOrderNotification(BaseFlutterActivity.this, orderPlace);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BackToMainPage event) {
        Logger.print("BackToMainPage");
        if(!PageRouter.flutterRoot.equals(getContainerUrl())){
            finish();
        }
    }


    protected void onSwipeBackStart(){

    }

    protected void onSwipeBackEnd(){

    }


    /**
     * Puts child full-size into the notify_msg_root frame of notify_msg_lay and wraps it in a
     * popup with width -1 (MATCH_PARENT) and height -2 (WRAP_CONTENT). animStyle 0 picks the
     * default message animation, a positive value is used as the style, and a negative one keeps
     * the popup's own. A delay above 0 dismisses it after that many milliseconds; otherwise it
     * lasts until swiped away or cleared.
     */
    public RelativePopupWindow showNotification(View child, int offsetY, int animStyle, boolean dismissable, int delay) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.notify_msg_lay, (ViewGroup) null);
        FrameLayout frameLayout = (contentView.findViewById(R.id.notify_msg_root));
        frameLayout.addView(child,RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativePopupWindow popupWindow = new RelativePopupWindow(contentView, -1, -2);

        // swiping the notification upwards by a third of its height dismisses it
        if (dismissable)
        contentView.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen Y of the finger at ACTION_DOWN; each popup has its own listener and so
            // tracks its own gesture.
            float startY = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only upward drags, where totalY is positive, move the view up; downward
                        // drags leave it in place.
                        float totalY = startY - event.getRawY();
                        if (totalY > 0) {
                            v.setTranslationY(-totalY);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        totalY = startY - event.getRawY();
                        Logger.log("lzf", "totalY:" + totalY);
                        // The threshold uses integer division: for a measured height of 150 it is
                        // 50, so a release after 60 px upward dismisses the popup and a release
                        // after 40 px snaps it back to 0.
                        if (totalY > v.getMeasuredHeight() / 3) {
                            Logger.log("lzf", "dissmissNotification:" + totalY);
                            dismissPopupWindow(popupWindow);
                        } else {
                            v.setTranslationY(0);

                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        v.setTranslationY(0);
                        break;
                }
                // Consuming every event keeps the rest of the gesture coming to this listener.
                return true;
            }
        });
        if (animStyle == 0){
            popupWindow.setAnimationStyle(R.style.msg_popup_window_animation);
        }else if (animStyle >0){
            popupWindow.setAnimationStyle(animStyle);
        }
        popupWindow.showOnAnchor(getWindow().getDecorView(),3, 3, 0,offsetY,false);
        // Tracked so that clearPopupWindows can dismiss it on destroy.
        popupWindows.add(popupWindow);
        if (delay > 0) {
            contentView.postDelayed(() -> {
                dismissPopupWindow(popupWindow);
            }, delay);
        }
        return popupWindow;
    }
    /**
     * Dismisses through ToastUtils on the UI thread; a null popup still reaches dismissPopup but
     * is skipped for the list.
     */
    public void dismissPopupWindow(RelativePopupWindow popupWindow) {
        runOnUiThread(() -> {
            ToastUtils.dismissPopup(popupWindow);

            if (popupWindow != null) {
                popupWindows.remove(popupWindow);
            }
        });
    }

    @NonNull
    @Override
    public Activity getActivity() {
        return this;
    }
}
