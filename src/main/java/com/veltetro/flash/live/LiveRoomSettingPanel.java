/*
 * A slide-up panel drawn over the host activity's content view that lets the user edit a live
 * room's title, skill, private access code and who may speak, then submits the edits. The
 * constructor inflates and binds the layout without attaching it; show() adds it and slides it in.
 * hide() slides it out, and removal and the dismiss callback wait for the animation to end.
 * bindRoom must run before the panel is used, since it supplies roomSetting and wires the scope
 * and OK buttons. Keyboard height changes shift the private code row.
 */
package com.veltetro.flash.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.keyboard.KeyboardListener;
import com.veltetro.base.keyboard.KeyboardPopup;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.base.ui.view.IosSwitchView;
import com.veltetro.base.view.IdentifyingCodeView;
import com.veltetro.flash.FlashApplication;
import com.veltetro.flash.R;
import com.veltetro.flash.data.Room;
import com.veltetro.flash.data.RoomSetting;
import com.veltetro.flash.data.SkillData;
import com.veltetro.flash.live.adapter.SkillSelectAdapter;
import com.veltetro.flash.pending.FlutterSocket;
import com.veltetro.flash.pending.ResultObserver;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.http.ApiObserver;
import com.veltetro.http.rsp.CommonRsp;

import app.util.CommonUtils;
import app.util.InputFilters;


import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.schedulers.Schedulers;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

public class LiveRoomSettingPanel implements KeyboardListener {
    @BindView(R.id.theme_title)
    TextView themeTitle;
    @BindView(R.id.skill_list)
    RecyclerView skillList;
    @BindView(R.id.private_room)
    TextView privateRoom;
    @BindView(R.id.private_code_switch)
    IosSwitchView privateCodeSwitch;
    @BindView(R.id.private_code)
    IdentifyingCodeView privateCode;
    @BindView(R.id.private_code_lay)
    LinearLayout privateCodeLay;
    @BindView(R.id.content_lay)
    View contentLay;
    @BindView(R.id.outmost_container)
    View outmostContainer;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.ok_btn)
    TextView okBtn;
    @BindView(R.id.all_people)
    TextView allPeople;
    @BindView(R.id.who_followed_me)
    TextView whoFollowedMe;
    @BindView(R.id.all_people_forbidden)
    TextView allPeopleForbidden;

    /**
     * Used to post panel removal out of the hide animation's end callback to a later pass of the
     * main loop.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly, so getContext can return null once the context is collected; the animation and
     * listener setup return early in that case.
     */
    private WeakReference<Context> contextRef;
    /**
     * Root of the inflated layout; whether it has a parent is what isShowing checks.
     */
    private ViewGroup panelView;
    /**
     * The content_lay child that the show and hide animations run on.
     */
    private ViewGroup panelContent;
    /**
     * The activity's android.R.id.content frame that the panel is added to and removed from.
     */
    private ViewGroup rootContainer;
    private Animation showAnimation;
    private Animation hideAnimation;
    private SettingUpdatedListener settingUpdatedListener;
    private PanelDismissListener dismissListener;
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissPanel();
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    private SkillSelectAdapter skillAdapter;
    private RoomSetting roomSetting;
    private KeyboardPopup keyboardHelper;
    /**
     * Becomes true at the first positive keyboard height; until then a zero height does not reset
     * the code row's margin.
     */
    private boolean keyboardShownOnce = false;
    @BindView(R.id.live_room_title)
    TextView liveRoomTitle;
    @BindView(R.id.live_room_title_edit)
    EditText liveRoomTitleEdit;

    private Context getContext() {
        return contextRef.get();
    }

    private void addPanelView(View panelContainer) {
        rootContainer.addView(panelContainer);
    }

    /**
     * Returns null when the context is gone; show() skips the animation in that case.
     */
    private Animation createShowAnimation() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        return AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
    }

    private Animation createHideAnimation() {
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        return AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
    }

    private void initAnimations() {
        showAnimation = createShowAnimation();
        hideAnimation = createHideAnimation();
    }

    /**
     * Wires the private code switch, the cancel button and a debounced watcher on the title field;
     * it needs the views bound by initPanelView.
     */
    private void bindListeners() {
        Context context = contextRef.get();
        if (context == null) return;
        // Turning the switch off hides the code row and the keyboard; turning it on shows the row
        // and opens the keyboard on its input.
        privateCodeSwitch.setOnStateChangedListener(new IosSwitchView.OnStateChangedListener() {
            @Override
            public void onSwitchOff(IosSwitchView view) {
                privateCodeSwitch.setOpened(false);
                privateCodeLay.setVisibility(View.GONE);
                ToastUtils.hideKeyboard(getContext(), privateCode.inputEt);
            }

            @Override
            public void onSwitchOn(IosSwitchView view) {
                privateCodeSwitch.setOpened(true);
                privateCodeLay.setVisibility(View.VISIBLE);
                ToastUtils.showKeyboard(getContext(), privateCode.inputEt);
            }
        });
        cancel.setOnClickListener(view -> hide());
        // debounce emits only after 500 ms without a new edit, so typing three characters 100 ms
        // apart yields one call, 500 ms after the last keystroke; results arrive on the main
        // thread.
        Observable<TextViewAfterTextChangeEvent> observable = RxTextView.afterTextChangeEvents(liveRoomTitleEdit)
                .debounce(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());

        DisposableObserver titleObserver = new DisposableObserver<TextViewAfterTextChangeEvent>() {
            @Override
            public void onNext(TextViewAfterTextChangeEvent event) {
                onTitleInputChanged();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        observable.subscribeWith(titleObserver);
        CommonUtils.addDisposable(context, titleObserver);
    }

    private void onTitleInputChanged() {
    }

    /**
     * Fetches the current user's skills on the io scheduler, handles the result on the main
     * thread, fills the grid and preselects the room's saved skill.
     */
    private void loadSkills() {
        Context context = getContext();
        Observable<CommonRsp<Map<String, List<SkillData>>>> observable = FlashApplication.getApp()
                .getUserApi()
                .getUserSkills(GlanceApplication.getInstance().getUid())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

        ApiObserver<CommonRsp<Map<String, List<SkillData>>>> observer =
                new ApiObserver<CommonRsp<Map<String, List<SkillData>>>>() {

                    @Override
                    public void onSuccess(CommonRsp<Map<String, List<SkillData>>> result) {
                        // Any nonzero response code is ignored, leaving the grid as it was.
                        if (result.getCode() != 0) return;
                        List<SkillData> skills =
                                result.getData().get("my_skills");
                        // An empty my_skills list leaves the adapter untouched.
                        if (CommonUtils.isNotEmpty(skills)) {
                            skillAdapter.setItems(skills);


                            if (roomSetting.getSkill() != null) {
                                // indexOf relies on SkillData equality; when the saved skill is
                                // not in the list the result is -1 and no item is preselected.
                                int index = skills.indexOf(roomSetting.getSkill());
                                if (index >= 0) {
                                    skillAdapter.setSelectedPosition(index);
                                }
                            }
                        }
                    }

                    @Override
                    public void showToast(String msg) {

                    }
                };

        observable.subscribeWith(observer);
        CommonUtils.addDisposable(context, observer);
    }

    /**
     * Clears all three scope options so that callers can then select exactly one.
     */
    private void resetSpeakScopeSelection() {
        allPeople.setSelected(false);
        whoFollowedMe.setSelected(false);
        allPeopleForbidden.setSelected(false);
    }

    /**
     * Sends the edited settings only after two checks: the title must contain a non-space
     * character, and when the private switch is on, the code must have at least 4 characters. For
     * example, a title of three spaces or an enabled code of 123 returns without a request or any
     * message.
     */
    private void saveRoomSetting() {
        if (TextUtils.isEmpty(liveRoomTitleEdit.getText()) || TextUtils.isEmpty(liveRoomTitleEdit.getText().toString().trim())) {
            return;
        }
        if (privateCodeSwitch.isOpened() && (TextUtils.isEmpty(privateCode.getTextContent()) || privateCode.getTextContent().length() < 4)) {
            return;
        }
        Context context = getContext();
        // The title is sent as typed, untrimmed; the skill id comes from the adapter's selection,
        // while vip price and speak scope come from roomSetting, whose scope the scope buttons
        // rewrite in place.
        Observable observable =
                FlutterSocket.Companion.getInstance()
                        .updateRoomSettings(RoomSetting.class, roomSetting.getId(), liveRoomTitleEdit.getText().toString(),
                                getSelectedSkill().getId(), -1L,
                                privateCodeSwitch.isOpened(), privateCode.getTextContent(),
                                roomSetting.getVip_price(), roomSetting.getSpeak_scope())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(AndroidSchedulers.mainThread());

        // On success the panel shows a toast, starts hiding, and passes the setting returned by
        // the server to the update listener.
        ResultObserver<RoomSetting> resultObserver = new ResultObserver<RoomSetting>() {
            @Override
            public void onSuccess(RoomSetting setting, String message) {
                ToastUtils.showToast(R.string.live_room_setting_is_updated);
                hide();
                notifySettingUpdated(setting);
            }

            @Override
            public void onFailure(int code, String message) {
                // Uses the server message when there is one, otherwise the generic network error
                // string.
                ToastUtils.showToast(TextUtils.isEmpty(message) ? BaseApplication.getInstance().getString(R.string.app_net_error) : message);
            }
        };

        observable.subscribeWith(resultObserver);
        CommonUtils.addDisposable(context, resultObserver);

    }

    /**
     * Listener exceptions are caught and logged so they do not escape dismissPanel.
     */
    private void notifyDismissed() {
        if (dismissListener != null) {
            try {
                dismissListener.onPanelDismissed(this);
            } catch (Throwable e) {
                Logger.error(Logger.TAG, "", e);
            }
        }
    }

    /**
     * Runs after the hide animation ends; the view is detached before the listener hears of it, so
     * isShowing is already false inside the callback.
     */
    private void dismissPanel() {
        rootContainer.removeView(panelView);
        notifyDismissed();
    }


    public SkillData getSelectedSkill(){
        return skillAdapter.getSelectedItem();
    }

    public boolean isShowing() {
        return panelView.getParent() != null;
    }

    /**
     * Does nothing if the panel is already attached; the keyboard helper is started via post so it
     * runs after the panel has been added and queued for layout.
     */
    public void show() {
        if (isShowing())
            return;
        addPanelView(panelView);
        if (showAnimation != null) {
            panelContent.startAnimation(showAnimation);
        }
        panelView.post(() -> keyboardHelper.showAsync());
    }

    /**
     * The keyboard helper is released at once, while the view stays attached until the hide
     * animation finishes.
     */
    public void hide() {
        if (isShowing()) {
            startHideAnimation(-1);
            keyboardHelper.release();
        }
    }

    private void startHideAnimation(int direction) {
        hideAnimation.setAnimationListener(animationListener);
        panelContent.startAnimation(hideAnimation);
    }

    public LiveRoomSettingPanel setOnSettingUpdatedListener(SettingUpdatedListener listener) {
        this.settingUpdatedListener = listener;
        return this;
    }

    public LiveRoomSettingPanel(Context context) {
        this(context, null);
    }

    /**
     * Any exception from the listener is logged rather than thrown, so it does not escape the save
     * callback.
     */
    private void notifySettingUpdated(RoomSetting setting) {
        if (settingUpdatedListener != null) {
            try {
                settingUpdatedListener.onSettingUpdated(this, setting);
            } catch (Throwable e) {
                Logger.error(Logger.TAG, "", e);
            }
        }
    }

    /**
     * The context must be an Activity, since its window's content frame becomes the root
     * container.
     */
    private void initPanelView(ViewGroup rootVie) {
        Context context = contextRef.get();
        if (context == null) return;
        rootContainer = (ViewGroup) (((Activity) context).getWindow().getDecorView()).findViewById(android.R.id.content);
        // Inflating with attachToRoot false gives layout params from the root while leaving the
        // panel detached until show().
        panelView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.panel_live_room_setting, rootContainer, false);
        // Binding fills the @BindView fields from panelView; every later use of those views
        // depends on it running first.
        ButterKnife.bind(this, panelView);
        // The panel takes focus so the key listener below can receive the back key.
        panelView.setFocusable(true);
        panelView.setFocusableInTouchMode(true);
        panelView.requestFocus();
        panelView.setOnKeyListener((v, keyCode, event) -> {
            // Back on key-down closes a showing panel and consumes the event; otherwise the key
            // passes on.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
                hide();
                return true;
            }
            return false;
        });
        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that reaches panelView itself starts hiding; returning false leaves
                // the event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hide();
                }
                return false;
            }
        });
        panelContent =  panelView.findViewById(R.id.content_lay);
        // The empty click listener makes the content clickable, so touches inside it are consumed
        // there and do not reach the panel's dismiss-on-touch handler.
        panelContent.setOnClickListener(view -> {
        });
        skillAdapter = new SkillSelectAdapter(context);
        skillList.setLayoutManager(new GridLayoutManager(context, 2));
        // Every skill cell gets a 12 dp top gap, and cells at even adapter positions (0, 2, 4 and
        // so on), the left column of the two-column grid, also get a 12 dp right gap between the
        // columns.
        skillList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtils.dp2px(context, 12.0F);
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.right = DensityUtils.dp2px(context, 12.0F);
                }
            }
        });
        skillList.setAdapter(skillAdapter);

        // The title is limited to 20 characters on a single line.
        liveRoomTitleEdit.setFilters(new InputFilter[]{ InputFilters.maxLength(20) });
        liveRoomTitleEdit.setSingleLine(true);
        liveRoomTitleEdit.setMaxLines(1);

    }

    /**
     * Order matters: views must be bound before animations and listeners are set up, and the
     * context is cast to Activity again for the keyboard helper, which show() and hide() require.
     */
    public LiveRoomSettingPanel(Context context, ViewGroup rootView) {
        this.contextRef = new WeakReference<>(context);
        initPanelView(rootView);
        initAnimations();
        bindListeners();
        onTitleInputChanged();
        keyboardHelper = new KeyboardPopup((Activity) context);
        keyboardHelper.setListener(this);
    }

    /**
     * With the keyboard up and the code row visible, the row's bottom margin becomes keyboard
     * height minus 89 dp; at density 3, an 800 px keyboard gives 800 - 267 = 533 px. A zero height
     * resets the margin only after a keyboard has been seen, and a keyboard under 89 dp tall
     * yields a negative margin.
     */
    @Override
    public void onKeyboardChanged(int height, int orientation) {
        Logger.debug("dev", "onKeyboardHeightChanged in pixels: " + height + "," + "keyBoardShowedOnece:" + keyboardShownOnce);
        if (height > 0) {
            keyboardShownOnce = true;
            if (privateCodeLay.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) privateCodeLay.getLayoutParams();
                layoutParams.bottomMargin = height - DensityUtils.dp2px(BaseApplication.getAppContext(), 89.0F);
                privateCodeLay.setLayoutParams(layoutParams);
            }
        } else if (keyboardShownOnce) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) privateCodeLay.getLayoutParams();
            layoutParams.bottomMargin = 0;
            privateCodeLay.setLayoutParams(layoutParams);
        }
    }

    /**
     * Must be called before saving, since it supplies roomSetting and the OK handler; returns this
     * for chaining.
     */
    public LiveRoomSettingPanel bindRoom(Room room) {
        this.roomSetting = room.getRoomSetting();
        resetSpeakScopeSelection();
        // Scope codes map 0 to all people, 1 to followers and 2 to forbidden; any other value
        // leaves no option selected.
        if (roomSetting.getSpeak_scope() == 0) {
            allPeople.setSelected(true);
        } else if (roomSetting.getSpeak_scope() == 1) {
            whoFollowedMe.setSelected(true);
        } else if (roomSetting.getSpeak_scope() == 2) {
            allPeopleForbidden.setSelected(true);
        }
        allPeople.setOnClickListener(view -> {
            resetSpeakScopeSelection();
            allPeople.setSelected(true);
            roomSetting.setSpeak_scope(0);
        });

        whoFollowedMe.setOnClickListener(view -> {
            resetSpeakScopeSelection();
            whoFollowedMe.setSelected(true);
            roomSetting.setSpeak_scope(1);
        });

        allPeopleForbidden.setOnClickListener(view -> {
            resetSpeakScopeSelection();
            allPeopleForbidden.setSelected(true);
            roomSetting.setSpeak_scope(2);
        });

        // Setting the title also fires the debounced text watcher.
        liveRoomTitleEdit.setText(roomSetting.getTitle());
        loadSkills();

        // For a private room the switch is opened, the code row shown and the room's password
        // filled in; for a public room the switch is left as it is.
        if (roomSetting.is_private()) {
            privateCodeSwitch.setOpened(true);
            privateCodeLay.setVisibility(View.VISIBLE);
            privateCode.setTexts(room.getPassword());
        }

        okBtn.setOnClickListener(view -> {
            saveRoomSetting();
        });

        return this;
    }

    /**
     * Called after the panel is removed from the root container.
     */
    public interface PanelDismissListener {
        void onPanelDismissed(LiveRoomSettingPanel panel);
    }

    /**
     * Receives the setting returned by a successful save.
     */
    public interface SettingUpdatedListener {
        void onSettingUpdated(LiveRoomSettingPanel panel, RoomSetting roomSetting);
    }
}
