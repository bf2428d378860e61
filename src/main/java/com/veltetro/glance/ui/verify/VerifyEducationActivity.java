/*
 * Runs the screen where the user proves an education level by choosing a degree, optionally a
 * school, and an uploaded proof image, then sends them for verification. onCreate inflates the
 * layout and calls initViews, which wires the click handlers, sets the initial submit state and
 * asks the server for any earlier submission so applyAuthInfo can prefill the form. The chosen
 * values live in the fields degreeId, collegeId, collegeName, imageId and schoolRequired, where -1
 * marks an id that is not chosen yet. Every handler that changes one of them calls
 * updateSubmitButton afterwards. submit then picks one of two endpoints, depending on whether the
 * school has a positive id.
 */
package com.veltetro.glance.ui.verify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.ImageSelectorHelper;
import com.veltetro.glance.base.QiniuUploader;
import com.veltetro.glance.base.view.SettingItemView;
import com.veltetro.glance.data.College;
import com.veltetro.glance.data.Education;
import com.veltetro.glance.data.EducationAuthInfo;
import com.veltetro.glance.data.ImageInfo;
import com.veltetro.glance.ui.profile.EditProfileCollegeActivity;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.model.HttpImage;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.http.upload.ResultCallback;
import com.veltetro.http.upload.UploadResult;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the draft form in the fields below, which the picker, chooser, upload and prefill
 * callbacks write and updateSubmitButton and submit read.
 */
public final class VerifyEducationActivity extends AppBaseActivity {
    /**
     * Degree options cached for the life of the screen; loadEducations fills it once, and an empty
     * list is the signal to fetch again.
     */
    private final ArrayList<Education> educations = new ArrayList<>();
    /**
     * Starts true, so the school counts as needed until a degree is known.
     */
    private boolean schoolRequired = true;
    private long degreeId = -1L;
    private long collegeId = -1L;
    /**
     * Name of the chosen school, used by submit whenever collegeId is not positive; an empty
     * string means no school has been named.
     */
    private String collegeName = "";
    /**
     * Server id of the uploaded proof image; the delete handler puts it back to -1, which disables
     * submit.
     */
    private long imageId = -1L;
    /**
     * Caches views by id so repeated lookups in the handlers skip findViewById.
     */
    private HashMap _$_findViewCache;

    public final ArrayList<Education> getEducations() {
        return this.educations;
    }

    public final long getDegreeId() {
        return this.degreeId;
    }

    public final void setDegreeId(long degreeId) {
        this.degreeId = degreeId;
    }

    public final boolean isSchoolRequired() {
        return this.schoolRequired;
    }

    public final void setSchoolRequired(boolean schoolRequired) {
        this.schoolRequired = schoolRequired;
    }

    public final void setCollegeId(long collegeId) {
        this.collegeId = collegeId;
    }

    public final void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public final void setImageId(long imageId) {
        this.imageId = imageId;
    }

    /**
     * Must run after setContentView, because every view lookup below goes through findViewById.
     * The updateSubmitButton call near the end leaves submit disabled, since all ids are still -1
     * at that point.
     */
    public final void initViews() {
        ((ImageView)this._$_findCachedViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                VerifyEducationActivity.this.onBackPressed();
            }
        });
        SettingItemView vw = (SettingItemView)this._$_findCachedViewById(R.id.degree);
        vw.setTitle(this.getString(R.string.degree));
        vw.setIconRes(0);
        vw.setRightIconEndMargin(VerifyEducationActivity.this.dpToPx(16.0F));
        vw.setTitleStartMargin(VerifyEducationActivity.this.dpToPx(16.0F));
        vw.setTitleColor(R.color.b3);
        vw.setRightTextColor(R.color.b1);
        vw.setItemClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                VerifyEducationActivity.this.showDegreePicker();
            }
        });
        vw = (SettingItemView)this._$_findCachedViewById(R.id.school);
        (vw).setTitle(VerifyEducationActivity.this.getString(R.string.school));
        (vw).setIconRes(0);
        (vw).setRightIconEndMargin(VerifyEducationActivity.this.dpToPx(16.0F));
        (vw).setTitleStartMargin(VerifyEducationActivity.this.dpToPx(16.0F));
        (vw).setTitleColor(R.color.b3);
        (vw).setRightTextColor(R.color.b1);
        (vw).setItemClickListener(new View.OnClickListener() {
            // Opens the school chooser with request code 1000 and handles its result in the
            // callback below.
            public final void onClick(View it) {
                // Mask 2: the second parameter takes its default value.
                EditProfileCollegeActivity.Companion.startForResult(VerifyEducationActivity.this, 1000, (AppBaseActivity.ActivityResultCallback)(new AppBaseActivity.ActivityResultCallback() {
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        // -1 is Activity.RESULT_OK; a cancelled chooser or missing data leaves the
                        // current school unchanged.
                        if (resultCode == -1 && data != null) {
                            College dep = (College)data.getParcelableExtra("college");
                            if (dep != null) {
                                VerifyEducationActivity.this.setCollegeName(dep.name);
                                ((SettingItemView)VerifyEducationActivity.this._$_findCachedViewById(R.id.school)).setRightText(dep.name);
                                // A non-positive id is stored as -1, so submit falls back to the
                                // name endpoint. For example, a returned id of 0 gives collegeId
                                // -1, and the name set above is what gets sent.
                                if (dep.id > 0L) {
                                    VerifyEducationActivity.this.setCollegeId(dep.id);
                                } else {
                                    VerifyEducationActivity.this.setCollegeId(-1L);
                                }

                                VerifyEducationActivity.this.updateSubmitButton();
                            }
                        }

                        return true;
                    }
                }));
            }
        });
        ((ConstraintLayout)this._$_findCachedViewById(R.id.upload_img_lay)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                VerifyEducationActivity.this.pickImage();
            }
        });
        ((TextView)this._$_findCachedViewById(R.id.edit)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                VerifyEducationActivity.this.pickImage();
            }
        });
        ((TextView)this._$_findCachedViewById(R.id.submit)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                VerifyEducationActivity.this.submit();
            }
        });
        ((TextView)this._$_findCachedViewById(R.id.delete)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Removing the image resets imageId and swaps the options row (visibility 8, GONE)
                // back to the guide (0, VISIBLE), so the form needs a new upload before it can be
                // sent.
                VerifyEducationActivity.this.setImageId(-1L);
                PictureService.displayResId(0, (FCImageView)VerifyEducationActivity.this._$_findCachedViewById(R.id.selected_img));
                LinearLayout optLayout = (LinearLayout)VerifyEducationActivity.this._$_findCachedViewById(R.id.uploaded_img_opt);
                optLayout.setVisibility(8);
                LinearLayout guideLayout = (LinearLayout)VerifyEducationActivity.this._$_findCachedViewById(R.id.upload_img_guide);
                guideLayout.setVisibility(0);
                VerifyEducationActivity.this.updateSubmitButton();
            }
        });
        this.updateSubmitButton();
        // Prefills the form from the server; the user can already interact while the loading
        // indicator shows.
        this.loadEducationAuthInfo();
    }

    /**
     * Does nothing if options are already cached. Otherwise it fetches them and appends the list
     * under the "educations" key. A failure is silent and leaves the cache empty, so the next time
     * the picker opens it retries.
     */
    public final void loadEducations(final OptionsPickerView<Education> picker) {
        if (!this.educations.isEmpty()) {
            return;
        }

        Observable<CommonRsp<Map<String, List<Education>>>> observable = GlanceApplication.app().httpApi().getAllEducations().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        ResponseObserver obr = new ResponseObserver<CommonRsp<Map<String, List<Education>>>>() {
            public void onSuccess(CommonRsp<Map<String, List<Education>>> resp) {
                if (resp.getCode() == 0) {
                    List<Education> list = resp.getData().get("educations");
                    if (list != null) {
                        VerifyEducationActivity.this.getEducations().addAll(list);
                        // Only a picker that is still on screen gets the options. If it was
                        // closed, the cached list is used directly the next time showDegreePicker
                        // runs.
                        if (picker.isShowing()) {
                            picker.setPicker(VerifyEducationActivity.this.getEducations());
                        }
                    }
                }
            }

            public void onFailure(String msg) {
            }

            public void onEnd() {
                super.onEnd();
                VerifyEducationActivity.this.dismissLoading();
            }

            // The loading indicator is shown from onStart and hidden in onEnd, covering the whole
            // request.
            protected void onStart() {
                super.onStart();
                VerifyEducationActivity.this.showLoading();
            }
        };
        observable.subscribeWith(obr);
        this.addDisposable(obr);
    }

    /**
     * Copies an earlier submission into the form. The degree, college and image parts are each
     * optional, and a missing part keeps its default.
     */
    private final void applyAuthInfo(EducationAuthInfo info) {
        Education degree = info.getEducation();
        if (degree != null) {
            this.degreeId = degree.getId();
            ((SettingItemView)this._$_findCachedViewById(R.id.degree)).setRightText(degree.getName());
            // Degrees above id 2 require a school.
            this.schoolRequired = this.degreeId > 2L;
            // Visibility 0 is VISIBLE and 8 is GONE. When the row is hidden, schoolRequired is
            // false, so updateSubmitButton also ignores the school.
            RelativeLayout schoolView = (SettingItemView)this._$_findCachedViewById(R.id.school);
            schoolView.setVisibility(this.schoolRequired ? 0 : 8);
        }

        College college = info.getCollege();
        if (college != null) {
            // college.id is stored as received; if it is not positive, submit sends collegeName,
            // which is set here too.
            this.collegeId = college.id;
            this.collegeName = college.name;
            ((SettingItemView)this._$_findCachedViewById(R.id.school)).setRightText(college.name);
        }

        ImageInfo img = info.getImage();
        if (img != null) {
            this.imageId = img.getId();
            String url = img.getImg_url();
            FCImageView imageView = (FCImageView)this._$_findCachedViewById(R.id.selected_img);
            ConstraintLayout uploadLayout = (ConstraintLayout)this._$_findCachedViewById(R.id.upload_img_lay);
            // Sizes the remote image to the current size of the upload box it is shown in.
            int width = uploadLayout.getWidth();
            uploadLayout = (ConstraintLayout)this._$_findCachedViewById(R.id.upload_img_lay);
            PictureService.displayImageSized(url, imageView, width, uploadLayout.getHeight());
        }

        // Recomputes the button state, because any of the three parts above may have completed the
        // form.
        this.updateSubmitButton();
    }

    public final void loadEducationAuthInfo() {
        Observable<CommonRsp<Map<String, EducationAuthInfo>>> observable = GlanceApplication.app().httpApi().getEducationAuthInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        ResponseObserver obr = new ResponseObserver<CommonRsp<Map<String, EducationAuthInfo>>>() {
            public void onSuccess(CommonRsp<Map<String, EducationAuthInfo>> resp) {
                // The data map is read only when handleError returns false for the response.
                if (!this.handleError(resp)) {
                    EducationAuthInfo info = resp.getData().get("education_auth_info");
                    if (info != null) {
                        VerifyEducationActivity.this.applyAuthInfo(info);
                    }
                }
            }

            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }

            public void onEnd() {
                super.onEnd();
                VerifyEducationActivity.this.dismissLoading();
            }

            protected void onStart() {
                super.onStart();
                VerifyEducationActivity.this.showLoading();
            }
        };
        observable.subscribeWith(obr);
        this.addDisposable(obr);
    }

    /**
     * Opens the image selector with request code 3013. The callback acts only on RESULT_OK for
     * that same code with non-null data, and uploads the first path in "select_result".
     */
    public final void pickImage() {
        ImageSelectorHelper.openImageSelector(this, 3013, false, (AppBaseActivity.ActivityResultCallback)(new AppBaseActivity.ActivityResultCallback() {
            @Override
            public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if (resultCode == -1 && requestCode == 3013 && data != null) {
                    ArrayList<String> selected = data.getStringArrayListExtra("select_result");
                    VerifyEducationActivity.this.uploadSelectedImage(selected.get(0));
                }
                return false;
            }
        }));
    }

    /**
     * This callback type has no onStart, so loading is shown here and hidden in onEnd. A failed
     * upload, or one that returns no image, only shows a toast and keeps any earlier imageId and
     * preview.
     */
    private final void uploadSelectedImage(final String image) {
        this.showLoading();
        QiniuUploader.uploadVoice(image).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(new ResultCallback() {
            public void onSuccess(UploadResult result) {
                HttpImage uploaded = result.getImage();
                if (uploaded == null) {
                    ToastUtils.showRes(R.string.upload_failed);
                } else {
                    VerifyEducationActivity.this.setImageId(uploaded.getId());
                    // Shows the local file that was just picked, sized to the upload box, rather
                    // than reloading it from the server.
                    PictureService.displayImageSized(image, (FCImageView)VerifyEducationActivity.this._$_findCachedViewById(R.id.selected_img), ((ConstraintLayout)VerifyEducationActivity.this._$_findCachedViewById(R.id.upload_img_lay)).getWidth(), ((ConstraintLayout)VerifyEducationActivity.this._$_findCachedViewById(R.id.upload_img_lay)).getHeight());
                    LinearLayout optLayout = (LinearLayout)VerifyEducationActivity.this._$_findCachedViewById(R.id.uploaded_img_opt);
                    // Swaps the upload guide for the edit/delete options now that an image exists.
                    optLayout.setVisibility(0);
                    LinearLayout guideLayout = (LinearLayout)VerifyEducationActivity.this._$_findCachedViewById(R.id.upload_img_guide);
                    guideLayout.setVisibility(8);
                    VerifyEducationActivity.this.updateSubmitButton();
                }
            }

            public void onFailure(String msg) {
                ToastUtils.showRes(R.string.upload_failed);
            }

            public void onEnd() {
                super.onEnd();
                VerifyEducationActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Picks the endpoint by collegeId. A positive id such as 57 goes to the by-college call.
     * Otherwise, for example -1 after a typed school or when no school is needed, the name call is
     * used with collegeName, which may be empty.
     */
    public final void submit() {
        Observable<CommonRsp> resp = GlanceApplication.app().httpApi().submitEducationAuthByCollege(this.collegeId, this.degreeId, this.imageId);
        if (this.collegeId <= 0L) {
            resp = GlanceApplication.app().httpApi().submitEducationAuth(this.collegeName, this.degreeId, this.imageId);
        }

        Observable<CommonRsp> observable = resp.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        ResponseObserver obr = new ResponseObserver<CommonRsp<?>>() {
            @Override
            public void onSuccess(CommonRsp<?> resp) {
                // The server message is shown for every response; only code 0 closes the screen
                // and asks the application to refresh the user's info.
                showResponseMessage(resp);
                if (resp.getCode() == 0) {
                    // Hides the loading indicator before finish, since onEnd may run after the
                    // activity is gone.
                    VerifyEducationActivity.this.dismissLoading();
                    VerifyEducationActivity.this.finish();
                    GlanceApplication.app().refreshUserInfo();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                VerifyEducationActivity.this.dismissLoading();
            }

            @Override
            protected void onStart() {
                super.onStart();
                VerifyEducationActivity.this.showLoading();
            }
        };
        observable.subscribeWith(obr);
        this.addDisposable(obr);
    }

    /**
     * Enabled only when all three parts are set. For example, degreeId 5 makes the school
     * required, so with collegeId -1 and collegeName "" submit stays off. Picking a school with id
     * 0 sets collegeName and enables it once imageId is set. A degreeId of 0 counts as chosen,
     * because the check is > -1.
     */
    private final void updateSubmitButton() {
        TextView submitView = (TextView)this._$_findCachedViewById(R.id.submit);
        submitView.setEnabled(this.degreeId > -1L && (!this.schoolRequired || this.collegeId > -1L || !TextUtils.isEmpty((CharSequence)this.collegeName)) && this.imageId > -1L);
    }

    /**
     * Builds a new picker each time it is called. With an empty cache it is shown empty while
     * loadEducations fetches, and that load fills the picker if it is still open.
     */
    public final void showDegreePicker() {
        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(this, (OnOptionsSelectListener)(new OnOptionsSelectListener() {
            public final void onOptionsSelect(int options1, int options2, int options3, View view) {
                // Confirming while no options have loaded would index into an empty list, so the
                // selection is ignored.
                if (VerifyEducationActivity.this.getEducations().isEmpty()) return;
                ((SettingItemView)VerifyEducationActivity.this._$_findCachedViewById(R.id.degree)).setRightText(((Education)VerifyEducationActivity.this.getEducations().get(options1)).getName());
                VerifyEducationActivity.this.setDegreeId(((Education)VerifyEducationActivity.this.getEducations().get(options1)).getId());
                // Applies the same degree rule as the prefill path, so picking a lower degree
                // hides the school row and drops it from the submit check.
                VerifyEducationActivity.this.setSchoolRequired(VerifyEducationActivity.this.getDegreeId() > 2L);
                RelativeLayout schoolView = (SettingItemView)VerifyEducationActivity.this._$_findCachedViewById(R.id.school);
                schoolView.setVisibility(VerifyEducationActivity.this.isSchoolRequired() ? 0 : 8);
                VerifyEducationActivity.this.updateSubmitButton();
            }
        }));
        pickerBuilder.setTitleText(this.getString(R.string.select_degree));
        pickerBuilder.setOutSideCancelable(true);
        pickerBuilder.setSubmitColor(this.getColorCompat(R.color.c_8266F4));
        pickerBuilder.setCancelColor(this.getColorCompat(R.color.b1));
        pickerBuilder.setTitleBgColor(this.getColorCompat(R.color.white));
        pickerBuilder.isCenterLabel(true);
        OptionsPickerView<Education> pvTime = pickerBuilder.build();
        // Gives the picker's title bar the white panel background in place of the default.
        pvTime.findViewById(R.id.rv_topbar).setBackgroundResource(R.drawable.panel_bg_white);
        if (this.educations.isEmpty()) {
            this.loadEducations(pvTime);
        } else {
            pvTime.setPicker(this.educations);
        }

        pvTime.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_verify_education);
        this.initViews();
    }

    /**
     * Looks up each id once and reuses the view. A null result is stored too, but reads back as
     * null, so that lookup repeats on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }
}
