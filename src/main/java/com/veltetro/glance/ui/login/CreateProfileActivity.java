/*
 * Collects a new user's profile (nickname, gender, birthday, avatar, plus height and work/home
 * area pickers), submits it and then opens the home screen. onCreate attaches a debounced watcher
 * to the nickname field, and setupViews loads the stored user, shows its avatar and switches to
 * the second page, pre-selecting gender and name. Each picker, gender button and upload callback
 * writes its own field and then calls refreshButtons, which enables both submit buttons exactly
 * when isFormComplete passes. The avatar flow runs action sheet, then camera or gallery result,
 * then crop, then upload. Network subscriptions are registered through addDisposable.
 */
package com.veltetro.glance.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.base.ui.crop.ImageCropper;
import com.veltetro.base.view.dialog.ActionSheet;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.PageRouter;
import com.veltetro.glance.R;
import com.veltetro.glance.api.ApiService;
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.base.ImagePickerHelper;
import com.veltetro.glance.base.QiniuUploader;
import com.veltetro.glance.base.view.IconTextBtn;
import com.veltetro.glance.data.GlanceArea;
import com.veltetro.glance.data.User;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.upload.ResultCallback;
import com.veltetro.http.upload.UploadResult;
import com.veltetro.http.model.HttpImage;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;
import com.bigkoo.pickerview.view.BasePickerView;


import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import app.util.InputFilters;
import app.util.CommonUtils;

public class CreateProfileActivity extends AppBaseFitSystemBtmPaddingAc {

    @BindView(R.id.rootView)
    ConstraintLayout rootView;
    @BindView(R.id.profile_title)
    TextView profileTitle;
    @BindView(R.id.profile_desc)
    TextView profileDesc;
    @BindView(R.id.profile_page1)
    ConstraintLayout profilePage1;
    @BindView(R.id.profile_page2)
    ConstraintLayout profilePage2;
    @BindView(R.id.name_input)
    EditText nameInput;
    @BindView(R.id.back_view)
    ImageView backView;


    @BindView(R.id.male_view)
    IconTextBtn sexMale;
    @BindView(R.id.female_view)
    IconTextBtn sexFemale;

    @BindView(R.id.birthday_layout)
    RelativeLayout birthdayLayout;
    @BindView(R.id.tall_text)
    TextView tallText;
    @BindView(R.id.work_home_text)
    TextView areaText;
    @BindView(com.veltetro.flash.R.id.head)
    FCImageView headImageView;
    @BindView(R.id.change_head)
    View modifyHeadImg;

    @BindView(R.id.done)
    TextView pswNextStep;
    @BindView(R.id.birthday_text)
    TextView birthdayText;




    /**
     * Set from the camera's returned file path before cropping, passed to openImageUri for the
     * camera option, and reset to null when an avatar upload fails.
     */
    private Uri photoUri;

    private ActionSheet actionSheet;
    /**
     * The display pattern follows the device locale and is only shown on the birthday label; the
     * API pattern uses Locale.US so the submitted value is always plain yyyy-MM-dd digits.
     */
    private static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    private static final SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Null until an upload returns an image. While null, submitProfile falls back to the stored
     * user's avatar id, and isFormComplete then requires the stored avatar URL to be non-empty.
     */
    private HttpImage uploadedHeadImage = null;
    private User user = null;
    /**
     * 0 means no choice yet and fails isInputValid; the gender buttons set 1 for male and 2 for
     * female.
     */
    private int gender = 0;
    /**
     * Empty until a date is picked, then holds the API form, e.g. "1998-01-01"; isInputValid
     * rejects the empty value.
     */
    private String birthday = "";
    /**
     * Equals the height picker's index, which is also the centimetre value because that list
     * starts at 0cm.
     */
    private int height;
    private long workHomeAreaId;
    /**
     * areas stays null until a successful load, and loadAreas returns early once it is set.
     * areaGroups runs parallel to it: entry i is the second picker column for areas[i].
     */
    List<GlanceArea> areas = null;
    List<List<GlanceArea>> areaGroups = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_create_profile2);
        // Debounce collapses a burst of typing into one refresh 200 ms after the last change. It
        // emits off the main thread, so observeOn(mainThread) is needed before refreshButtons
        // touches the views.
        Observable<TextViewAfterTextChangeEvent> textChangeObservable = RxTextView.afterTextChangeEvents(nameInput).debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        // Errors and completion are ignored; the subscription only drives button state.
        addDisposable(textChangeObservable.subscribeWith(new DisposableObserver<TextViewAfterTextChangeEvent>() {
            @Override
            public void onNext(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                refreshButtons();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        }));
        StatusBarUtils.fitStatusBar(this, rootView);

        setupViews();

        // Installed after setupViews has already pre-filled the name, so it caps later edits at 16
        // characters.
        nameInput.setFilters(new InputFilter[]{InputFilters.maxLength(16)});

    }

    private void setupViews() {
        // Cached in the field because isFormComplete and submitProfile later read its avatar URL
        // and avatar id.
        user = GlanceApplication.getApp().getUser2();
        // With no stored avatar URL the default drawable is shown and the change-head view keeps
        // its layout visibility; otherwise the stored avatar is drawn at 180dp.
        if (TextUtils.isEmpty(user.getAvatar_url())) {

            PictureService.displayResId(R.drawable.ic_create_profile_head_default, headImageView);
        } else {
            PictureService.displayImageSized(user.getAvatar_url(), headImageView, dpToPx(180), dpToPx(180));
            modifyHeadImg.setVisibility(View.VISIBLE);
        }

        // Both submit buttons start disabled and are only re-enabled through refreshButtons once
        // the form is complete.
        nextStep.setEnabled(false);
        pswNextStep.setEnabled(false);

        showProfilePage2();

        CommonUtils.clipToRoundRect(sexMale, dpToPx(32));
        CommonUtils.clipToRoundRect(sexFemale, dpToPx(32));
    }

    /**
     * Also reached from onBackPressed whenever page 2 is hidden, so it must be safe to run more
     * than once.
     */
    private void showProfilePage2() {
        profileTitle.setText(R.string.profile_title2);
        profileDesc.setText(Html.fromHtml(getString(R.string.profile_desc2)));
        backView.setVisibility(View.VISIBLE);
        profilePage2.setVisibility(View.VISIBLE);
        profilePage1.setVisibility(View.GONE);

        User user = GlanceApplication.getApp().getUser2();
        // Reuses the click handlers so the stored gender gets the same styling, sets the gender
        // field and refreshes the buttons; any other stored value leaves gender at 0.
        if (user.getGender() == 1) {
            onSexMaleClicked();
        } else if (user.getGender() == 2) {
            onSexFemaleClicked();
        }

        // setText fires the debounced watcher, so the buttons are re-evaluated about 200 ms later.
        if (!TextUtils.isEmpty(user.getDisplayNameOrNickName())) {
            nameInput.setText(user.getDisplayNameOrNickName());
        }
    }


    /**
     * Covers the text and picker fields only. The avatar is checked in isFormComplete. The
     * nickname must be non-blank after trimming and must fail the containsSpecialChars check.
     */
    private boolean isInputValid() {
        String nickName = nameInput.getText().toString();
        if (TextUtils.isEmpty(nickName.trim())) {
            return false;
        }

        if (CommonUtils.containsSpecialChars(nickName)) {
            return false;
        }

        if (TextUtils.isEmpty(birthday)) {
            return false;
        }

        if (gender == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Adds the avatar rule to isInputValid. Example: a stored avatar URL, nickname "Ann", gender 2
     * and a picked birthday pass with no new upload; a blank stored URL also needs
     * uploadedHeadImage.
     */
    private boolean isFormComplete() {

        if (!isInputValid()) {
            return false;
        }

        if (uploadedHeadImage == null && TextUtils.isEmpty(user.getAvatar_url())) {
            return false;
        }

        return true;
    }

    /**
     * Index 0 is the first action-sheet entry (take photo), which launches the camera with request
     * 3012; index 1 opens the gallery with request 3013. Any other index does nothing.
     */
    private void onPhotoSourceChosen(Object o, int index) {
        if (index == 0) {
            ImagePickerHelper.openImageUri(this, 3012, photoUri);
        } else if (index == 1) {
            ImagePickerHelper.pickImagesWithGif(CreateProfileActivity.this, 3013, false);
        }
    }

    /**
     * The request runs on the io scheduler and is delivered on the main thread, with the loading
     * indicator shown from onStart to onEnd.
     */
    private void loadAreas(OptionsPickerView<GlanceArea> pickerView) {
        if (areas != null) {
            return;
        }

        Observable<CommonRsp<Map<String, List<GlanceArea>>>> observable = GlanceApplication.getInstance().getUserApi().getAreas()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        ResponseObserver responseObserver = new ResponseObserver<CommonRsp<Map<String, List<GlanceArea>>>>() {
            @Override
            protected void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                dismissLoading();
            }

            @Override
            public void onSuccess(CommonRsp<Map<String, List<GlanceArea>>> response) {
                if (response.getCode() == 0) {
                    // Each top-level area adds exactly one entry to areaGroups: its children if it
                    // has any, otherwise a one-item list holding itself, which keeps the two lists
                    // index-aligned. Example: [A(a1, a2), B()] gives [[a1, a2], [B]].
                    areas = response.getData().get("areas");
                    for (GlanceArea area : areas) {
                        if (CommonUtils.isNotEmpty(area.getChildren())) {
                            areaGroups.add(area.getChildren());
                        } else {
                            List<GlanceArea> glanceAreas = new ArrayList<>();
                            glanceAreas.add(area);
                            areaGroups.add(glanceAreas);
                        }
                    }
                    // If the picker was already dismissed the data is still cached, and the next
                    // click calls setPicker directly.
                    if (pickerView.isShowing()) {
                        pickerView.setPicker(areas, areaGroups);
                    }
                }
            }

            // A failed load leaves areas null, so the next click on the area row retries; the
            // picker is closed because it has nothing to show.
            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                if (pickerView.isShowing()) {
                    pickerView.dismiss();
                }
            }
        };
        observable.subscribeWith(responseObserver);
        addDisposable(responseObserver);

    }

    /**
     * pswNextStep is the done button and nextStep the next_step button; both use the same
     * completeness rule.
     */
    private void refreshButtons() {
        pswNextStep.setEnabled(isFormComplete());
        refreshNextStep();
    }

    private void refreshNextStep() {
        nextStep.setEnabled(isFormComplete());
    }

    /**
     * Reads the cropped file from the crop result Intent, shows loading for the whole upload and
     * dismisses it in onEnd.
     */
    private void uploadHeadPicture(Intent data) {

        String headFile = ImageCropper.getOutput(data).getPath();
        Logger.log("uploadUserHeadPicture:" + headFile);
        showLoading();

        Observable<UploadResult> observable = QiniuUploader.uploadVoice(headFile)
                .observeOn(AndroidSchedulers.mainThread());
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onCompleted(UploadResult uploadResult) {
                // Assigned before the null check, so a result without an image leaves the field
                // null and the form still depends on the stored avatar.
                uploadedHeadImage = uploadResult.getImage();
                if (uploadedHeadImage == null) {
                    onFailure(getResources().getString(R.string.upload_image_fail));
                    return;
                }
                // If a view update here throws, the failure toast is shown, but uploadedHeadImage
                // is already set and still counts for isFormComplete.
                try {
                    headImageView.setVisibility(View.VISIBLE);
                    modifyHeadImg.setVisibility(View.VISIBLE);
                    PictureService.displayImageSized(uploadedHeadImage.getUrl(), headImageView, dpToPx(150), dpToPx(200));
                    refreshButtons();
                } catch (Exception e) {
                    Logger.error("CreateProfileActivity", "onCompleted", e);
                    Toast.makeText(CreateProfileActivity.this, getResources().getString(R.string.upload_image_fail), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String message) {
                Toast.makeText(CreateProfileActivity.this, getResources().getString(R.string.upload_image_fail), Toast.LENGTH_LONG).show();
                photoUri = null;
            }

            @Override
            public void onEnd() {
                super.onEnd();
                dismissLoading();
            }

            @Override
            public void onProgress(UploadResult uploadResult) {
                super.onProgress(uploadResult);
                Logger.logWithTag("CreateProfileActivity", "onProgress:" + uploadResult.getProgress());
            }
        };
        observable.subscribeWith(callback);
        addDisposable(callback);

    }

    /**
     * Builds 300 options from "0cm" to "299cm", so the chosen index equals the height in cm. The
     * picker opens on 170, or on 160 when female is selected.
     */
    @OnClick(R.id.tall_layout)
    public void onTallLayoutClicked() {

        ToastUtils.hideSoftInput(this, profilePage2);

        List<String> list = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            list.add(i + "cm");
        }
        int tall = 170;
        if (gender == 2) {
            tall = 160;
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = option1 + "cm";
                // Only option1 is used because the list has a single level.
                height = option1;
                tallText.setText(tx);
                tallText.setTextColor(getColorCompat(R.color.b1));
                refreshButtons();
            }
        })
                .setTitleText(getString(R.string.select_tall))
                .setOutSideCancelable(true)
                .setSubmitColor(getColorCompat(R.color.c_8266F4))
                .setCancelColor(getColorCompat(R.color.b1))
                .setTitleBgColor(getColorCompat(R.color.white))
                .isCenterLabel(true)
                .setSelectOptions(tall)
                .build();
        // Restyles the picker's top bar, looked up by its id inside the picker view.
        pvOptions.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.panel_bg_white);
        pvOptions.setPicker(list);
        pvOptions.show();

    }

    /**
     * Calendar months are zero-based, so set(1998, 0, 1) opens the wheel on 1 January 1998.
     */
    @OnClick(R.id.birthday_layout)
    public void onBirthdayLayoutClicked() {

        ToastUtils.hideSoftInput(this, profilePage2);

        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(1998, 0, 1);
        BasePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A null date is ignored and leaves the previous birthday in place.
                if (date != null) {
                    String dateTime = displayDateFormat.format(date.getTime());
                    Logger.print("jdoe at sign 您选择的时间的是" + dateTime);
                    birthdayText.setText(dateTime);
                    birthdayText.setTextColor(getColorCompat(R.color.b1));
                    // The same Date is formatted twice: the localized pattern for the label and
                    // the API pattern, e.g. "1998-01-01", for submission.
                    birthday = apiDateFormat.format(date.getTime());
                    refreshButtons();
                }
            }
        })
                .setTitleText(getString(R.string.select_date))
                .isCyclic(false)
                .setOutSideCancelable(true)
                .setSubmitColor(getColorCompat(R.color.c_8266F4))
                .setCancelColor(getColorCompat(R.color.b1))
                .setTitleBgColor(getColorCompat(R.color.white))
                .setDate(selectedDate)
                .isCenterLabel(true)
                .build();
        pvTime.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.panel_bg_white);
        pvTime.show();
    }

    /**
     * Greys out the female button, highlights male and records gender 1.
     */
    @OnClick(R.id.male_view)
    public void onSexMaleClicked() {
        sexFemale.setIconRes(R.drawable.ic_profile_sex_female_grey);
        sexFemale.setBackgroundResource(R.color.color_f6f6fa);
        sexFemale.setTextColor(getColorCompat(R.color.c7c7c7));
        sexMale.setIconRes(R.drawable.ic_profile_sex_male_white);
        sexMale.setBackgroundResource(R.color.c_00ccff);
        sexMale.setTextColor(getColorCompat(R.color.white));
        gender = 1;
        refreshButtons();
    }

    /**
     * Mirror of the male handler: highlights female and records gender 2.
     */
    @OnClick(R.id.female_view)
    public void onSexFemaleClicked() {
        sexFemale.setIconRes(R.drawable.ic_profile_sex_female_white);
        sexFemale.setBackgroundResource(R.color.c_00ccff);
        sexFemale.setTextColor(getColorCompat(R.color.white));
        sexMale.setIconRes(R.drawable.ic_profile_sex_male_grey);
        sexMale.setBackgroundResource(R.color.color_f6f6fa);
        sexMale.setTextColor(getColorCompat(R.color.c7c7c7));
        gender = 2;
        refreshButtons();
    }

    /**
     * The picker is built and shown at once. On first use it opens empty while loadAreas fetches
     * data and fills it if it is still showing.
     */
    @OnClick(R.id.work_home_layout)
    public void onWorkHomeLayoutClicked() {

        ToastUtils.hideSoftInput(this, profilePage2);

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                if (areaGroups.isEmpty()) return;
                areaText.setText(areaGroups.get(option1).get(option2).getName());
                areaText.setTextColor(getColorCompat(R.color.b1));
                // The area id is stored and the button state refreshed.
                workHomeAreaId = areaGroups.get(option1).get(option2).getId();
                refreshButtons();
            }
        })
                .setTitleText(getString(R.string.select_work_home))
                .setOutSideCancelable(true)
                .setSubmitColor(getColorCompat(R.color.c_8266F4))
                .setCancelColor(getColorCompat(R.color.b1))
                .setTitleBgColor(getColorCompat(R.color.white))
                .isCenterLabel(true)
                .build();
        pvOptions.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.panel_bg_white);
        if (areas == null) {
            loadAreas(pvOptions);
        } else {
            pvOptions.setPicker(areas, areaGroups);
        }

        pvOptions.show();
    }

    /**
     * Hides the keyboard first so it does not cover the action sheet.
     */
    @OnClick(com.veltetro.flash.R.id.head)
    public void onTouxiangLayClicked() {
        ToastUtils.hideSoftInput(this, nameInput);
        showAvatarActionSheet();
    }


    /**
     * Both submit buttons check completeness again before submitting, then take the same path.
     */
    @OnClick(R.id.next_step)
    public void onNext1Clicked() {

        if (!isFormComplete()) {
            return;
        }

        submitProfile();
    }

    @OnClick(R.id.done)
    public void onPswNextStepClicked() {
        if (!isFormComplete()) {
            return;
        }

        submitProfile();
    }

    /**
     * Bound from a different R class; setupViews and refreshNextStep toggle its enabled state.
     */
    @BindView(com.veltetro.flash.R.id.next_step)
    View nextStep;

    /**
     * Handles both the on-screen back view and the system back key: a hidden page 2 is brought
     * back, otherwise the screen closes normally.
     */
    @OnClick(R.id.back_view)
    @Override
    public void onBackPressed() {
        if (profilePage2.getVisibility() == View.GONE) {
            showProfilePage2();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLightStatusBar();
        StatusBarUtils.refreshStatusBar(this);
    }


    /**
     * The option order must match the indices handled in onPhotoSourceChosen: take photo is 0 and
     * select from phone is 1.
     */
    void showAvatarActionSheet() {
        actionSheet = new ActionSheet(null, null, getString(R.string.cancel),
                new String[]{getString(R.string.take_photo), getString(R.string.select_from_phont)}, null, this,
                ActionSheet.ActionSheetStyle.ActionSheet, (o, index) -> onPhotoSourceChosen(o, index));
        actionSheet.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from the camera, gallery or cropper are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        // 3012: photo taken, 3013: photo picked from the gallery, 6709: crop finished
        if (requestCode == 3012) {
            // The camera result carries the captured file path as an extra; an empty path shows a
            // failure toast and stops there.
            String filePath = data.getStringExtra("SELECTED_FILE_PATH_PARAM");
            if (TextUtils.isEmpty(filePath)) {
                ToastUtils.showToast(getString(R.string.operate_failure));
                return;
            }
            photoUri = Uri.fromFile(new File(filePath));
            // Every crop writes to the same "cropped" file in the cache directory, overwriting the
            // previous one.
            Uri destUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
            ImageCropper.of(photoUri, destUri).start(CreateProfileActivity.this);
        } else if (requestCode == 3013) {
            if (data != null) {
                // Only the first selected gallery image is cropped.
                ArrayList<String> selectResults = data.getStringArrayListExtra("select_result");
                Uri destUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
                ImageCropper.of(Uri.fromFile(new File(selectResults.get(0))), destUri).start(CreateProfileActivity.this);
            }
        } else if (requestCode == 6709) {
            if (data != null) {
                uploadHeadPicture(data);
            }
        }
    }

    /**
     * Sends the nickname as typed (not trimmed), the avatar id, gender as "1" or "2", and birthday
     * in yyyy-MM-dd form.
     */
    public void submitProfile() {
        ApiService apiService = GlanceApplication.getApp().getUserApi();
        String nickName = nameInput.getText().toString();
        // A new upload takes precedence over the stored avatar id; both are converted to strings.
        String headResrouceId = uploadedHeadImage == null ? (user.getAvatar_id() + "") : (uploadedHeadImage.getId() + "");
        Observable<CommonRsp<Map<String, User>>> observable = apiService
                .fillProfile(nickName, headResrouceId, gender + "", birthday)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        ResponseObserver rsp = new ResponseObserver<CommonRsp<Map<String, User>>>() {
            @Override
            protected void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                dismissLoading();
            }

            @Override
            public void onSuccess(CommonRsp<Map<String, User>> response) {
                // On code 0 the returned user is saved to preferences, the app reloads its user,
                // and this screen finishes before the home page opens. Any other code shows the
                // server message if there is one.
                if (response.getCode() == 0) {
                    AppPrefs.setCurrentUserInfo(response.getData().get("user"));
                    GlanceApplication.getApp().loadUser();
                    dismissLoading();
                    finish();
                    PageRouter.openHome(CreateProfileActivity.this);
                } else {
                    String msg = response.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    }
                }
            }

            // Transport or parse failures show the message passed to onFailure.
            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast(msg);
            }
        };
        observable.subscribeWith(rsp);
        addDisposable(rsp);
    }

}
