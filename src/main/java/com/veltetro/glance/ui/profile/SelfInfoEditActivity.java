/*
 * Lets the signed-in user edit their profile: avatar, nickname, birthday, height, work area and
 * signature. initViews fills each row from GlanceApplication's current user and attaches click
 * handlers. Each handler collects a value through a picker, the image selector or the text-input
 * screen, and passes it to updateUserField. updateUserField posts a one-field edit, stores the
 * returned user in the application, and then runs a row-specific callback that refreshes the
 * display. Work areas are fetched once into areas and areaGroups and reused each time the picker
 * opens again. Every network call shows a loading indicator while it runs and is handed to
 * addDisposable.
 */
package com.veltetro.glance.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc;
import com.veltetro.glance.base.ImageSelectorHelper;
import com.veltetro.glance.base.QiniuUploader;
import com.veltetro.glance.base.view.SettingItemView;
import com.veltetro.glance.data.GlanceArea;
import com.veltetro.glance.data.User;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.model.HttpImage;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.http.upload.ResultCallback;
import com.veltetro.http.upload.UploadResult;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.OptionsPickerView;

import app.util.CommonUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import me.nereo.multi_image_selector.utils.ScreenUtils;

/**
 * 个人资料
 */
public final class SelfInfoEditActivity extends AppBaseFitSystemBtmPaddingAc {

    /**
     * Shared launcher; start opens this screen from any Context.
     */
    public static final Launcher launcher = new Launcher(null);

    public static final class Launcher {

        private Launcher() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, SelfInfoEditActivity.class));
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Top-level areas from the server, forming the picker's first column. The value stays null
     * until loadAreas succeeds, and that null is what showWorkAreaPicker and loadAreas test to
     * decide whether to fetch.
     */
    private List<? extends GlanceArea> areas;
    /**
     * Locale.US keeps the digits ASCII, so a birthday is sent as, for example, 1998-01-01.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Second picker column, with one list per entry of areas at the same index. Each list holds
     * that area's children, or the area itself alone when it has none, so every first-column
     * choice has at least one second-column choice.
     */
    private List<List<GlanceArea>> areaGroups = new ArrayList<>();

    /**
     * Must run after setContentView, because every row is looked up through the view cache. Each
     * row reads the current user from GlanceApplication when it is filled.
     */
    public final void initViews() {
        ((ImageView) _$_findCachedViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SelfInfoEditActivity.this.onBackPressed();
            }
        });

        GlanceApplication app = GlanceApplication.app();
        FCImageView fCImageView = (FCImageView) _$_findCachedViewById(R.id.user_head);
        // The avatar is drawn at 135dp square here. After an upload, refreshHead redraws it at a
        // screen-width-based size instead.
        PictureService.displayImageSized(app.getUserAvatar(), fCImageView, this.dpToPx(135.0f), this.dpToPx(135.0f));
        SettingItemView settingItemView = (SettingItemView) _$_findCachedViewById(R.id.name);
        settingItemView.setTitle(getString(R.string.name));
        GlanceApplication app2 = GlanceApplication.app();
        User user = app2.getUser2();
        settingItemView.setRightText(user.getNick_name());
        settingItemView.setIconRes(0);
        settingItemView.setSwitchEndMargin(this.dpToPx(16.0f));
        settingItemView.setTitleStartMargin(this.dpToPx(24.0f));
        settingItemView.setTitleColor(R.color.b3);
        settingItemView.setRightTextColor(R.color.b1);
        
        SelfInfoEditActivity activity = this;
        // Tapping the name row opens the text-input screen; the chain ends in
        // NickNameUpdateCallback.
        settingItemView.setItemClickListener(new NickNameClickListener(activity));
        SettingItemView settingItemView3 = (SettingItemView) _$_findCachedViewById(R.id.sex);
        settingItemView3.setTitle(getString(R.string.sex));
        GlanceApplication app4 = GlanceApplication.app();
        User user4 = app4.getUser2();
        // The sex row gets no click listener, so gender is shown but cannot be changed from this
        // screen.
        settingItemView3.setRightText(user4.getDisplayGender());
        settingItemView3.setIconRes(0);
        settingItemView3.setRightIconRes(0);
        settingItemView3.setTitleStartMargin(this.dpToPx(24.0f));
        settingItemView3.setTitleColor(R.color.b3);
        settingItemView3.setRightTextColor(R.color.b3);
        SettingItemView settingItemView4 = (SettingItemView) _$_findCachedViewById(R.id.birthday);
        settingItemView4.setTitle(getString(R.string.birthday));
        GlanceApplication app5 = GlanceApplication.app();
        User user5 = app5.getUser2();
        settingItemView4.setRightText(user5.getBirthday());
        settingItemView4.setIconRes(0);
        settingItemView4.setSwitchEndMargin(this.dpToPx(16.0f));
        settingItemView4.setTitleStartMargin(this.dpToPx(24.0f));
        settingItemView4.setTitleColor(R.color.b3);
        settingItemView4.setRightTextColor(R.color.b1);
        
        settingItemView4.setItemClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SelfInfoEditActivity.this.onBirthdayLayoutClicked();
            }
        });
        SettingItemView settingItemView5 = (SettingItemView) _$_findCachedViewById(R.id.tall);
        settingItemView5.setTitle(getString(R.string.tall));
        GlanceApplication app6 = GlanceApplication.app();
        User user6 = app6.getUser2();
        settingItemView5.setRightText(user6.getTall());
        settingItemView5.setIconRes(0);
        settingItemView5.setSwitchEndMargin(this.dpToPx(16.0f));
        settingItemView5.setTitleStartMargin(this.dpToPx(24.0f));
        settingItemView5.setTitleColor(R.color.b3);
        settingItemView5.setRightTextColor(R.color.b1);
        settingItemView5.setItemClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SelfInfoEditActivity.this.onTallLayoutClicked();
            }
        });
        SettingItemView settingItemView6 = (SettingItemView) _$_findCachedViewById(R.id.work);
        settingItemView6.setTitle(getString(R.string.current_place));
        GlanceApplication app7 = GlanceApplication.app();
        User user7 = app7.getUser2();
        settingItemView6.setRightText(user7.getWorkAreaDesc());
        settingItemView6.setIconRes(0);
        settingItemView6.setSwitchEndMargin(this.dpToPx(16.0f));
        settingItemView6.setTitleStartMargin(this.dpToPx(24.0f));
        settingItemView6.setTitleColor(R.color.b3);
        settingItemView6.setRightTextColor(R.color.b1);
        settingItemView6.setItemClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SelfInfoEditActivity.this.showWorkAreaPicker();
            }
        });
        ((ImageView) _$_findCachedViewById(R.id.edit_head)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SelfInfoEditActivity.this.pickAvatar();
            }
        });
        GlanceApplication app8 = GlanceApplication.app();
        User user8 = app8.getUser2();
        // The stored signature replaces the row's text and colour only when it is non-empty.
        // Otherwise the layout's own text and colour stay.
        if (!TextUtils.isEmpty(user8.getSignature())) {
            TextView textView = (TextView) _$_findCachedViewById(R.id.signature_text);
            GlanceApplication app9 = GlanceApplication.app();
            User user9 = app9.getUser2();
            textView.setText(user9.getSignature());
            ((TextView) _$_findCachedViewById(R.id.signature_text)).setTextColor(getColorCompat(R.color.b1));
        }
        
        ((LinearLayout) _$_findCachedViewById(R.id.signature_lay)).setOnClickListener(new SignatureClickListener(activity));
    }

    /**
     * Builds and shows a two-column area picker. When the areas are not cached yet, the picker
     * opens empty and is filled once loading completes.
     */
    public final void showWorkAreaPicker() {
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public final void onOptionsSelect(int option1, int option2, int option3, View view) {
                // areaGroups is still empty while the areas load or after a failed load, so any
                // selection made then is ignored.
                if (SelfInfoEditActivity.this.getAreaGroups().isEmpty()) return;
                // option1 picks the group and option2 the entry within it, and the chosen area's
                // id is sent as work_area_id. For example, option1 = 2 and option2 = 0, where
                // areas[2] has no children, sends areas[2]'s own id, because its group is just
                // [areas[2]]. The row then shows getWorkAreaDesc of the user the server returned.
                SelfInfoEditActivity.this.updateUserField("work_area_id", SelfInfoEditActivity.this.getAreaGroups().get(option1).get(option2).getId(), new Function1<User, Unit>() {
                    public final void refreshWork(User user) {
                        ((SettingItemView) SelfInfoEditActivity.this._$_findCachedViewById(R.id.work)).setRightText(user.getWorkAreaDesc());
                    }

                    @Override
                    public Unit invoke(User user) {
                        refreshWork(user);
                        return Unit.INSTANCE;
                    }
                });
            }
        });
        builder.setTitleText(getString(R.string.select_work_home));
        builder.setOutSideCancelable(true);
        builder.setSubmitColor(getColorCompat(R.color.c_8266F4));
        builder.setCancelColor(getColorCompat(R.color.b1));
        builder.setTitleBgColor(getColorCompat(R.color.white));
        builder.isCenterLabel(true);
        // The picker must be built before its top bar can be looked up and restyled.
        final OptionsPickerView pvOptions = builder.build();
        View topBar = pvOptions.findViewById(R.id.rv_topbar);
        topBar.setBackgroundResource(R.drawable.panel_bg_white);
        List<? extends GlanceArea> list = this.areas;
        // With no cached areas, the picker is shown empty and filled later by
        // WorkAreaPickerRefresher. If the picker has been dismissed by then, the refresh is
        // skipped. If the load fails, the refresher never runs.
        if (list == null) {
            // fills the picker once the areas are loaded, if it is still showing
            final class WorkAreaPickerRefresher implements Function0<Unit> {
                /**
                 * Despite its name, this field holds the work-area options picker.
                 */
                final OptionsPickerView pvTime;

                WorkAreaPickerRefresher(OptionsPickerView pvTime) {
                    this.pvTime = pvTime;
                }

                @Override
                public Unit invoke() {
                    refreshPicker();
                    return Unit.INSTANCE;
                }

                public final void refreshPicker() {
                    if (this.pvTime.isShowing()) {
                        this.pvTime.setPicker(SelfInfoEditActivity.this.getAreas(), SelfInfoEditActivity.this.getAreaGroups());
                    }
                }
            }
            loadAreas(new WorkAreaPickerRefresher(pvOptions));
        } else {
            // With the data cached, both columns are set before show is called below.
            pvOptions.setPicker(list, this.areaGroups);
        }
        pvOptions.show();
    }

    /**
     * Fetches the areas and builds areaGroups, then calls callback on the main thread. It returns
     * at once, without calling callback, when the areas are already set. The callback runs only
     * when the response code is 0.
     */
    private final void loadAreas(final Function0<Unit> callback) {
        if (this.areas != null) {
            return;
        }
        GlanceApplication app = GlanceApplication.app();
        ResponseObserver<CommonRsp<Map<String, List<GlanceArea>>>> observer = new ResponseObserver<CommonRsp<Map<String, List<GlanceArea>>>>() {
            @Override
            protected void onStart() {
                super.onStart();
                SelfInfoEditActivity.this.showLoading();
            }

            @Override
            public void onSuccess(CommonRsp<Map<String, List<GlanceArea>>> commonRsp) {
                if (commonRsp.getCode() == 0) {
                    // The top-level list is read from the "areas" key of the response data.
                    SelfInfoEditActivity.this.setAreas(commonRsp.getData().get("areas"));
                    List<GlanceArea> areas = SelfInfoEditActivity.this.getAreas();
                    // Each area adds exactly one group, keeping areaGroups index-aligned with
                    // areas. An area with children contributes that children list; a leaf area
                    // contributes a new list containing only itself.
                    for (GlanceArea glanceArea : areas) {
                        if (CommonUtils.isNotEmpty(glanceArea.getChildren())) {
                            List<List<GlanceArea>> areaGroups = SelfInfoEditActivity.this.getAreaGroups();
                            List<GlanceArea> children = glanceArea.getChildren();
                            areaGroups.add(children);
                        } else {
                            List<GlanceArea> arrayList = new ArrayList<>();
                            arrayList.add(glanceArea);
                            SelfInfoEditActivity.this.getAreaGroups().add(arrayList);
                        }
                    }
                    callback.invoke();
                }
            }

            // A failure leaves areas null, so the next time the picker opens the fetch is tried
            // again.
            @Override
            public void onFailure(String str) {
            }

            @Override
            public void onEnd() {
                super.onEnd();
                SelfInfoEditActivity.this.dismissLoading();
            }
        };
        // The request runs on the IO scheduler and the observer's callbacks run on the main
        // thread, where the views and lists are touched. The subscribed observer is then passed to
        // addDisposable.
        app.getApiService().getAreas().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
        addDisposable((Disposable) observer);
    }

    public final void pickAvatar() {
        // 3013 is the request code that the result callback checks below.
        ImageSelectorHelper.openImageSelector(this, 3013, false, new AppBaseActivity.ActivityResultCallback() {
            @Override
            public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
                // Proceeds only on RESULT_OK (-1) with the matching request code and an intent.
                // The first path in "select_result" is uploaded.
                if (resultCode == -1 && requestCode == 3013 && intent != null) {
                    ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("select_result");
                    uploadAvatar(stringArrayListExtra.get(0));
                }
                return false;
            }
        });
    }

    /**
     * Uploads the picked file through QiniuUploader.uploadVoice. On success it sets the returned
     * image's id as the avatar. The loading indicator shown here is dismissed in onEnd.
     */
    private final void uploadAvatar(String str) {
        showLoading();
        QiniuUploader.uploadVoice(str).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new ResultCallback() {

            @Override
            public void onUploadResult(UploadResult uploadResult) {
                HttpImage image;
                image = uploadResult.getImage();
                // An upload that returns no image is treated as a failure: a toast is shown and
                // the profile is not changed.
                if (image == null) {
                    ToastUtils.show(R.string.upload_failed);
                }else {
                    updateUserField("avatar_id", image.getId(), new Function1<User, Unit>() {
                        @Override
                        public Unit invoke(User user) {
                            refreshHead(user);
                            return Unit.INSTANCE;
                        }

                        public final void refreshHead(User user) {
                            GlanceApplication app = GlanceApplication.app();
                            FCImageView fCImageView = (FCImageView) SelfInfoEditActivity.this._$_findCachedViewById(R.id.user_head);
                            // The avatar is redrawn square at the screen width minus 32dp. For
                            // example, if dpToPx(32) gives 96 on a 1080-pixel-wide screen, the
                            // image is 984 by 984. The image comes from getUserAvatar, which reads
                            // the user that updateUserField has just stored.
                            int size = ScreenUtils.getScreenWidth() - SelfInfoEditActivity.this.dpToPx(32.0f);
                            PictureService.displayImageSized(app.getUserAvatar(), fCImageView, size, ScreenUtils.getScreenWidth() - SelfInfoEditActivity.this.dpToPx(32.0f));
                        }
                    });
                }

            }

            @Override
            public void onFailure(String s) {
                ToastUtils.show(R.string.upload_failed);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                dismissLoading();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before fitTitleBar and initViews look up views. The cache would
        // otherwise hold nulls, and every later lookup would fall back to findViewById.
        setContentView(R.layout.activity_self_info_edit);
        StatusBarUtils.fitTitleBar(this, (ConstraintLayout) _$_findCachedViewById(R.id.title_lay));
        initViews();

    }

    /**
     * Sends a single-entry map such as {"height": 180} to editProfile. The order on success
     * matters: the response message is shown first, then the returned user is stored in
     * GlanceApplication, and only then is updateCallBack invoked on the main thread.
     */
    public final void updateUserField(String fieldName, Object fieldValue, final Function1<? super User, Unit> updateCallBack) {
        HashMap hashMap = new HashMap();
        hashMap.put(fieldName, fieldValue);
        GlanceApplication app = GlanceApplication.app();
        ResponseObserver<CommonRsp<Map<String, User>>> observer = new ResponseObserver<CommonRsp<Map<String, User>>>() {

            @Override
            protected void onStart() {
                super.onStart();
                SelfInfoEditActivity.this.showLoading();
            }

            @Override
            public void onSuccess(CommonRsp<Map<String, User>> commonRsp) {
                User user;
                // The server's message is shown whatever the code.
                showResponseMessage(commonRsp);
                // The callback runs only when the code is 0 and the data holds a non-null "user".
                // Any other outcome leaves the row showing its old value.
                if (commonRsp.getCode() == 0 && (user = commonRsp.getData().get("user")) != null) {
                    GlanceApplication app = GlanceApplication.app();
                    // The user is stored before the callback runs, so callbacks that read
                    // GlanceApplication, such as the avatar refresh, see the updated values.
                    app.setUser(user);
                    updateCallBack.invoke(user);
                }
            }

            // On failure no callback runs, and this code shows nothing beyond what
            // ResponseObserver may do.
            @Override
            public void onFailure(String str) {
            }

            @Override
            public void onEnd() {
                super.onEnd();
                SelfInfoEditActivity.this.dismissLoading();
            }
        };
        app.getApiService().editProfile(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
        addDisposable((Disposable) observer);
    }

    public final void onBirthdayLayoutClicked() {
        Calendar instance = Calendar.getInstance();
        // Calendar months are zero-based, so the picker opens at 1 January 1998.
        instance.set(1998, 0, 1);
        TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public final void onTimeSelect(Date date, View view) {
                // A null date is ignored and nothing is sent.
                if (date != null) {
                    // The date is formatted as yyyy-MM-dd, for example 1998-01-01. On success the
                    // row shows this submitted string rather than the returned user's birthday.
                    final String format = dateFormat.format(Long.valueOf(date.getTime()));
                    SelfInfoEditActivity selfeditactivity = SelfInfoEditActivity.this;
                    selfeditactivity.updateUserField("birthday", format, new Function1<User, Unit>() {
                        public final void refreshBirthday(User user) {
                            ((SettingItemView) SelfInfoEditActivity.this._$_findCachedViewById(R.id.birthday)).setRightText(format);
                        }

                        @Override
                        public Unit invoke(User user) {
                            refreshBirthday(user);
                            return Unit.INSTANCE;
                        }
                    });
                }
            }
        });
        builder.setTitleText(getString(R.string.select_date));
        builder.isCyclic(false);
        builder.setOutSideCancelable(true);
        builder.setSubmitColor(getColorCompat(R.color.c_8266F4));
        builder.setCancelColor(getColorCompat(R.color.b1));
        builder.setTitleBgColor(getColorCompat(R.color.white));
        builder.setDate(instance);
        builder.isCenterLabel(true);
        BasePickerView pvTime = builder.build();
        View topBar = pvTime.findViewById(R.id.rv_topbar);
        topBar.setBackgroundResource(R.drawable.panel_bg_white);
        pvTime.show();
    }

    public final void onTallLayoutClicked() {
        // Builds 300 labels, "0cm" through "299cm", so each index equals the height in
        // centimetres.
        List arrayList = new ArrayList();
        for (int i = 0; i <= 299; i++) {
            arrayList.add(i + "cm");
        }
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public final void onOptionsSelect(final int option1, int option2, int option3, View view) {
                // Because each index equals its height, option1 is sent directly as "height". For
                // example, picking "172cm" sends 172.
                updateUserField("height", option1, new Function1<User, Unit>() {
                    public final void refreshTall(User user) {
                        ((SettingItemView) SelfInfoEditActivity.this._$_findCachedViewById(R.id.tall)).setRightText(option1 + "cm");
                    }

                    @Override
                    public Unit invoke(User user) {
                        refreshTall(user);
                        return Unit.INSTANCE;
                    }
                });
            }
        });
        builder.setTitleText(getString(R.string.select_tall));
        builder.setOutSideCancelable(true);
        builder.setSubmitColor(getColorCompat(R.color.c_8266F4));
        builder.setCancelColor(getColorCompat(R.color.b1));
        builder.setTitleBgColor(getColorCompat(R.color.white));
        builder.isCenterLabel(true);
        // Preselects index 180, which is "180cm".
        builder.setSelectOptions(180);
        OptionsPickerView pvOptions = builder.build();
        View topBar = pvOptions.findViewById(R.id.rv_topbar);
        topBar.setBackgroundResource(R.drawable.panel_bg_white);
        pvOptions.setPicker(arrayList);
        pvOptions.show();
    }

    /**
     * Returns the view for an id, looking it up once and reusing it afterwards. A lookup that
     * found nothing is stored as null, but it fails the null check on the next call and is
     * searched again.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    /**
     * Id-to-view cache, created on the first lookup.
     */
    private HashMap viewCache;

    // lets the listener classes of this package reach dpToPx
    public static final int accessDpToPx(SelfInfoEditActivity $this, float $receiver) {
        // Uses the instance's dpToPx, so the result follows that activity's conversion.
        return $this.dpToPx($receiver);
    }

    /**
     * Static route into the private uploadAvatar.
     */
    public static final void startAvatarUpload(SelfInfoEditActivity $this, String path) {
        $this.uploadAvatar(path);
    }

    /**
     * Unchecked cast from the wildcard list. The result is null until loadAreas has succeeded.
     */
    public final List<GlanceArea> getAreas() {
        return (List<GlanceArea>) this.areas;
    }

    public final List<List<GlanceArea>> getAreaGroups() {
        return this.areaGroups;
    }

    public final SimpleDateFormat getDateFormat() {
        return this.dateFormat;
    }

    /**
     * Replaces only areas; areaGroups is left as it is. loadAreas calls this first and then
     * appends the matching groups.
     */
    public final void setAreas(List<? extends GlanceArea> list) {
        this.areas = list;
    }
}
