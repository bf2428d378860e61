/*
 * Shows a bottom panel inside the Activity's content view, where a host picks a skill, a VIP seat
 * price and, optionally, a private code. The constructor inflates and binds the layout, loads both
 * slide animations and wires the listeners. show() attaches the panel, fetches room-prepare data
 * when the skill list is empty, slides the sheet in and starts a KeyboardPopup that reports
 * keyboard heights to onKeyboardChanged. dismiss() starts the slide-out, and its end listener
 * posts finishClose(), which detaches the view and then calls the dismiss or select listener
 * depending on pendingIndex. Callers read the choices back through getSelectedSkill,
 * getSelectedPrice, isPrivateCodeOpened and getPrivateCode.
 */
package com.veltetro.flash.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.keyboard.KeyboardListener;
import com.veltetro.base.keyboard.KeyboardPopup;
import com.veltetro.base.adapter.RecyclerListeners;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.base.ui.view.IosSwitchView;
import com.veltetro.base.view.IdentifyingCodeView;
import com.veltetro.flash.FlashApplication;
import com.veltetro.flash.R;
import com.veltetro.flash.data.RoomPrepareInfo;
import com.veltetro.flash.data.SkillData;
import com.veltetro.flash.live.adapter.SeatPriceAdapter;
import com.veltetro.flash.live.adapter.SkillSelectAdapter;
import com.veltetro.glance.data.SeatPriceData;
import com.veltetro.http.ApiObserver;
import com.veltetro.http.rsp.CommonRsp;

import app.util.CommonUtils;


import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class LiveThemeSelectPanel implements KeyboardListener {

    /**
     * Held weakly, so the panel does not keep the Activity reachable on its own; initView,
     * bindListeners and the animation loaders return early when get() yields null.
     */
    private WeakReference<Context> contextRef;
    /**
     * The Activity's android.R.id.content view; panelView is added to it in show() and removed in
     * finishClose().
     */
    private ViewGroup contentParent;
    /**
     * Created anew on each show() and released in dismiss(); it calls back into onKeyboardChanged
     * on this object.
     */
    private KeyboardPopup popupWindow;
    /**
     * Full-screen root of the inflated layout; isShowing() tests whether it has a parent.
     */
    private ViewGroup panelView;

    /**
     * Filled by ButterKnife from panelView in initView, so they stay null if initView returned
     * early because the context was gone.
     */
    @BindView(R.id.theme_title) TextView themeTitle;
    @BindView(R.id.skill_list) RecyclerView skillList;
    @BindView(R.id.vip_price_title) TextView vipPriceTitle;
    @BindView(R.id.vip_price_desc) TextView vipPriceDesc;
    @BindView(R.id.vip_price_list) RecyclerView vipPriceList;
    @BindView(R.id.private_room) TextView privateRoom;
    @BindView(R.id.private_code_switch) IosSwitchView privateCodeSwitch;
    @BindView(R.id.private_code) IdentifyingCodeView privateCode;
    @BindView(R.id.private_code_lay) LinearLayout privateCodeLay;
    @BindView(R.id.content_lay) View contentLay;
    @BindView(R.id.outmost_container) View outmostContainer;
    @BindView(R.id.cancel) TextView cancel;
    @BindView(R.id.ok_btn) TextView okBtn;

    private SkillSelectAdapter skillAdapter;
    private SeatPriceAdapter seatPriceAdapter;

    /**
     * Same view as contentLay, looked up again by id; both slide animations run on this sheet
     * rather than on the full-screen panelView.
     */
    private ViewGroup contentPanel;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    private ThemeSelectListener selectListener;
    private DismissListener dismissListener;

    /**
     * Index handed to onThemeSelected once the slide-out ends; a negative value, as set by
     * dismiss() through startSlideOut(-1), makes finishClose report a plain dismissal instead.
     */
    private int pendingIndex = -1;
    /**
     * True from the start of the slide-out until finishClose runs, so repeated dismiss() calls
     * from back, outside taps or buttons start only one animation.
     */
    private boolean closing = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Upper bound for the custom price picker, replaced by the server value after a successful
     * load; with 10000, buildPriceList yields 101 entries, from 0 to 10000 in steps of 100.
     */
    private int maxVipPrice = 10000;      // 最大价格

    public interface ThemeSelectListener {
        void onThemeSelected(LiveThemeSelectPanel window, int position);
        void onSkillSelected(SkillData skill);
        void onSeatPriceSelected(SeatPriceData seatPriceData);
    }

    public interface DismissListener {
        void onDismissed(LiveThemeSelectPanel window);
    }

    /**
     * While the private-code row is visible, an opening keyboard lifts the row with a bottom
     * margin of the keyboard height minus 89dp; a 900px keyboard at density 3 gives 900 - 267 =
     * 633px. A zero height resets the margin, but only after the keyboard has been seen open, so
     * an initial zero report leaves the layout untouched.
     */
    @Override
    public void onKeyboardChanged(int keyBoardHeight, int keyBoardWithStatusbarHeight) {
        Logger.debug("dev", "onKeyboardHeightChanged in pixels: " + keyBoardHeight+",keyBoardShowedOnece:"+keyboardShownOnce);
        if (keyBoardHeight>0) {
            keyboardShownOnce = true;
            if (privateCodeLay.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) privateCodeLay.getLayoutParams();
                params.bottomMargin = keyBoardHeight-DensityUtils.dp2px(BaseApplication.getInstance(), 89);
                privateCodeLay.setLayoutParams(params);
            }
        }else{
            if(!keyboardShownOnce) return;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) privateCodeLay.getLayoutParams();
            params.bottomMargin = 0;
            privateCodeLay.setLayoutParams(params);
        }
    }

    public LiveThemeSelectPanel(Context context) {
        this(context, null);
    }

    /**
     * Order matters: initView must bind the views before bindListeners touches them. The context
     * has to be an Activity, because initView and show() cast it to one.
     */
    public LiveThemeSelectPanel(Context context, ViewGroup parent) {
        contextRef = new WeakReference<>(context);
        initView(parent);
        initAnimations();
        bindListeners();
        initData();
    }

    private void initData() {
    }

    /**
     * Exceptions from the listener are logged and swallowed, so a failing callback cannot break
     * the close sequence.
     */
    private void notifyDismiss() {
        if (dismissListener != null) {
            try {
                dismissListener.onDismissed(LiveThemeSelectPanel.this);
            }catch (Throwable t) {
                Logger.error(Logger.DEFAULT_TAG,"",t);
            }

        }
    }

    /**
     * Detaches the panel and clears closing, so the panel can be shown and closed again, then
     * reports either a dismissal (pendingIndex below 0) or a selection.
     */
    private void finishClose() {
        contentParent.removeView(panelView);
        closing = false;

        if (pendingIndex < 0) {
            notifyDismiss();
        }else {
            notifySelected(pendingIndex);
        }
    }

    /**
     * Choices for the custom price picker: multiples of 100 from 0 up to maxVipPrice inclusive. A
     * negative max is clamped, leaving just "0". For example, maxVipPrice 250 gives count 2 and
     * the entries 0, 100 and 200.
     */
    private List<SeatPriceData> buildPriceList() {
        List<SeatPriceData> seatPriceData = new ArrayList<>();
        int count = maxVipPrice / 100;
        if (count< 0) count = 0;
        for (int i = 0; i <= count; i++) {
            seatPriceData.add(new SeatPriceData(""+(i*100),0));
        }
        return seatPriceData;
    }

    private Context getContext() {
        return contextRef.get();
    }

    /**
     * Returns null once the context has been collected; show() then skips the slide-in.
     */
    private Animation loadSlideInAnimation() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        return AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
    }

    private Animation loadSlideOutAnimation() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        return AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
    }

    private void initAnimations() {
        slideInAnimation = loadSlideInAnimation();
        slideOutAnimation = loadSlideOutAnimation();
    }

    /**
     * Does nothing if the context is already gone, so no listeners are attached in that case.
     */
    private void bindListeners(){

        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        // The switch shows or hides the private-code row together with the soft keyboard; the
        // keyboard change then reaches onKeyboardChanged, which moves the row.
        privateCodeSwitch.setOnStateChangedListener(new IosSwitchView.OnStateChangedListener() {
            @Override
            public void onSwitchOff(IosSwitchView view) {
                privateCodeSwitch.setOpened(false);
                privateCodeLay.setVisibility(View.GONE);
                ToastUtils.hideSoftInput(getContext(), privateCode.inputEt);
            }

            @Override
            public void onSwitchOn(IosSwitchView view) {
                privateCodeSwitch.setOpened(true);
                privateCodeLay.setVisibility(View.VISIBLE);
                ToastUtils.showSoftInput(getContext(), privateCode.inputEt);
            }

        });

        // Closes without choosing anything; finishClose reports it through the dismiss listener.
        cancel.setOnClickListener(view -> {
            dismiss();
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() has already set pendingIndex to -1, so the next line hands -1 to
                // onThemeSelected at once, and the dismiss listener follows when the slide-out
                // ends.
                dismiss();
                notifySelected(pendingIndex);
            }
        });

    }

    private boolean keyboardShownOnce = false;

    /**
     * Runs the request on the IO scheduler and handles the result on the main thread; a response
     * with a nonzero code is ignored. A non-empty skill list replaces the skill items with
     * position 0 selected and reports that skill. Non-empty price options become price items, plus
     * one trailing entry with an empty price and flag 1, with the first one selected and reported.
     */
    private void loadRoomPrepareInfo() {
        Context context = getContext();
        Observable<CommonRsp<RoomPrepareInfo>> observable = FlashApplication.getApp().getUserApi().getRoomPrepareInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        ApiObserver<CommonRsp<RoomPrepareInfo>> observer = new ApiObserver<CommonRsp<RoomPrepareInfo>>() {
            @Override
            public void showToast(String msg) {

            }

            @Override
            public void onSuccess(CommonRsp<RoomPrepareInfo> info) {
                if (info.getCode() != 0) {
                    return;
                }

                List<SkillData> skills = info.getData().getMy_skills();
                if (CommonUtils.isNotEmpty(skills)) {
                    skillAdapter.setSelectedPosition(0);
                    skillAdapter.setItems(skills);

                    if (selectListener != null) {
                        selectListener.onSkillSelected(getSelectedSkill());
                    }
                }

                if (CommonUtils.isNotEmpty(info.getData().getVip_price_options())) {
                    List<SeatPriceData> items = new ArrayList<>();
                    for (int price: info.getData().getVip_price_options()) {
                        items.add(new SeatPriceData(""+price, 0));
                    }
                    items.add(new SeatPriceData("", 1));

                    seatPriceAdapter.setSelectedPosition(0);
                    seatPriceAdapter.setItems(items);

                    if (selectListener != null) {
                        selectListener.onSeatPriceSelected(getSelectedPrice());
                    }
                }

                // Stored even when both lists were empty; it only affects the next buildPriceList
                // call.
                maxVipPrice = info.getData().getMax_vip_price();
            }
        };
        observable.subscribeWith(observer);

        // The observer is cast to Disposable and passed to CommonUtils.addDisposable along with
        // the context.
        CommonUtils.addDisposable(context, (Disposable) observer);
    }

    /**
     * Saves the current adapter selection before opening the picker. Confirming sets
     * selectedPriceIndex to -1, passes the chosen price to updateLastPrice and updates the
     * description. On dismiss, a non-negative index means nothing was confirmed, so that selection
     * is put back.
     */
    private void showPriceEditor(){
        selectedPriceIndex = seatPriceAdapter.getSelectedPosition();
        List<SeatPriceData> items = buildPriceList();

        OptionsPickerBuilder priceSelectBuilder = new OptionsPickerBuilder(getContext(), (option1, option2, option3, v) -> {
            selectedPriceIndex = -1;
            SeatPriceData data = items.get(option1);
            seatPriceAdapter.updateLastPrice(data.getPrice());
            vipPriceDesc.setText(getContext().getString(R.string.vip_seat_price_2, data.getPrice()));
        });

        // Replaces the picker's title bar with a custom layout whose ok and cancel buttons drive
        // pickerView; these lambdas read the field, which build() assigns below before any tap can
        // occur.
        priceSelectBuilder.setLayoutRes(R.layout.seat_price_title, view -> {
            TextView ok = (TextView) view.findViewById(R.id.ok);
            TextView cancel = (TextView) view.findViewById(R.id.cancel);

            ok.setOnClickListener(v -> {
                selectedPriceIndex = -1;
                // returnData() fires the builder's select callback above with the current wheel
                // position.
                pickerView.returnData();
                pickerView.dismiss();
            });

            cancel.setOnClickListener(v -> {
                pickerView.dismiss();
            });

            int radius = DensityUtils.dp2px(getContext(), 12);
            float[] radii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
            view.findViewById(R.id.select_title_lay).setBackground(CommonUtils.createRadiiDrawable(R.color.white, radii));
        });
        priceSelectBuilder.setLineSpacingMultiplier(3.0F);
        priceSelectBuilder.setItemVisibleCount(5);
        priceSelectBuilder.setContentTextSize(20);

        pickerView = priceSelectBuilder.build();
        pickerView.setPicker(items);
        // Starts the wheel on the third entry, price 200, when more than three entries exist.
        if (items.size()>3) {
            pickerView.setSelectOptions(2);
        }
        // restore the previous selection when the picker closes without a confirmed price
        pickerView.setOnDismissListener(obj -> {
            if (selectedPriceIndex>=0) {
                seatPriceAdapter.setSelectedPosition(selectedPriceIndex);
            }
        });

        pickerView.show();
    }

    /**
     * Non-negative only while the picker is open without a confirmed price; it is the position to
     * restore on dismiss.
     */
    int selectedPriceIndex = -1;
    OptionsPickerView pickerView;

    public boolean isPrivateCodeOpened() {
        return privateCodeSwitch.isOpened();
    }

    /**
     * Stays true during the slide-out, since the view is removed only in finishClose.
     */
    public boolean isShowing() {
        return panelView.getParent() != null;
    }

    /**
     * Does nothing while the panel is already attached. The KeyboardPopup is created in a post()
     * so that it starts after the attach has been queued on the view.
     */
    public void show() {
        if (isShowing()) {
            return;
        }

        // Fetches again only if the earlier load left the skill list empty.
        if (skillAdapter.isEmpty()) {
            loadRoomPrepareInfo();
        }

        attachView(panelView);
        if (slideInAnimation != null) {
            contentPanel.startAnimation(slideInAnimation);
        }
        panelView.post(() -> {
            popupWindow = new KeyboardPopup((Activity) getContext());
            popupWindow.setListener(LiveThemeSelectPanel.this);
            popupWindow.showAsync();
        });

    }

    private void attachView(View panelView2) {
        contentParent.addView(panelView2);
    }

    /**
     * Ignored when hidden or already closing. The keyboard popup is released at once, while the
     * view is removed only when the slide-out ends.
     */
    public void dismiss() {
        if (isShowing() && !closing) {
            closing = true;
            startSlideOut(-1);
            popupWindow.release();
        }
    }

    public SeatPriceData getSelectedPrice() {
        return seatPriceAdapter.getSelectedItem();
    }

    /**
     * finishClose is posted rather than called directly, so the view is removed from the parent
     * outside the animation-end callback.
     */
    private Animation.AnimationListener animationEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finishClose();
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    /**
     * The same listener instance is set on each run, so every slide-out end leads to exactly one
     * finishClose.
     */
    private void startSlideOut(int pendingIndex) {
        this.pendingIndex = pendingIndex;
        slideOutAnimation.setAnimationListener(animationEndListener);
        contentPanel.startAnimation(slideOutAnimation);
    }

    /**
     * Listener exceptions are logged and swallowed, as in notifyDismiss.
     */
    private void notifySelected(int index) {
        if (selectListener != null) {
            try {
                selectListener.onThemeSelected(LiveThemeSelectPanel.this, index);
            }catch (Throwable t) {Logger.error(Logger.DEFAULT_TAG,"",t);}
        }
    }

    public SkillData getSelectedSkill(){
        return skillAdapter.getSelectedItem();
    }

    public void applySelection(SkillData skill, SeatPriceData seatPriceData, boolean locked, String privateCode) {

    }

    /**
     * Returns this so that callers can chain it after the constructor.
     */
    public LiveThemeSelectPanel setSelectListener(ThemeSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    public String getPrivateCode() {
        return privateCode.getTextContent();
    }

    /**
     * Inflates with attachToRoot false, so the panel stays out of the hierarchy until show() adds
     * it.
     */
    private void initView(ViewGroup parent) {

        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        contentParent = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        panelView = (ViewGroup)inflater.inflate(R.layout.panel_live_theme_select, contentParent, false);
        ButterKnife.bind(this, panelView);

        // The panel must hold focus for the key listener below to see back presses; back closes it
        // only while shown and is otherwise passed on.
        panelView.setFocusable(true);
        panelView.setFocusableInTouchMode(true);
        panelView.requestFocus();
        panelView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                if (isShowing()) {
                    dismiss();
                    return true;
                }
            }
            return false;
        });

        // Any touch-down that reaches the root closes the panel; returning false lets the event
        // continue.
        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return false;
            }
        });

        contentPanel = (ViewGroup) panelView.findViewById(R.id.content_lay);
        // The empty click listener makes the sheet clickable, so it consumes touches that land on
        // it and they never reach the root's touch listener, which would close the panel.
        contentPanel.setOnClickListener(view -> {

        });

        skillAdapter = new SkillSelectAdapter(context);
        skillList.setLayoutManager(new GridLayoutManager(context, 2));
        // Adds 12dp above every cell, plus 12dp on the right of even positions, which form the
        // left column of the two-column grid.
        skillList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dp2px(context, 12);
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.right = DensityUtils.dp2px(context, 12);
                }
            }
        });
        skillList.setAdapter(skillAdapter);

        loadRoomPrepareInfo();

        seatPriceAdapter = new SeatPriceAdapter(context);
        vipPriceList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL,false));
        vipPriceList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 7dp gap after each price chip in the horizontal row.
                outRect.right = DensityUtils.dp2px(context, 7);
            }
        });
        vipPriceList.setAdapter(seatPriceAdapter);

        // Tapping the edit item scrolls to it and opens the picker; any other item shows its
        // description and hides the soft keyboard.
        seatPriceAdapter.setOnItemClickListener(new RecyclerListeners.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                SeatPriceData data = (SeatPriceData)item;
                if (data.isEditItem()) {
                    vipPriceList.smoothScrollToPosition(position);
                    showPriceEditor();
                }else{
                    vipPriceDesc.setText(data.getPriceDesc());
                    ToastUtils.hideSoftInput(getContext(), vipPriceDesc);
                }
            }
        });

    }
}
