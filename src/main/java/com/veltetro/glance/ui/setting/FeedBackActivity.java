/*
 * Collects a feedback text and up to three images, uploads any images, then sends the text with
 * the uploaded image ids to the user API and closes on success. Picked images flow from
 * onActivityResult through addSelectedImage, which keeps selectedImagePaths and the thumbnails in
 * imgs in the same order; onClearImgClick removes the last of both. Tapping done disables the
 * button and shows loading, then goes either straight to submitFeedback with an empty id string or
 * through uploadImages, whose onEnd calls submitFeedback. updateDoneState runs after debounced
 * text changes and after every image change, and keeps done enabled only while there is text or an
 * image.
 */
package com.veltetro.glance.ui.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.base.view.dialog.ActionSheet;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.QiniuUploader;
import com.veltetro.glance.base.ImagePickerHelper;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.http.upload.ResultCallback;
import com.veltetro.http.upload.UploadResult;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import me.nereo.multi_image_selector.utils.ScreenUtils;

public class FeedBackActivity extends AppBaseActivity {

    @BindView(R.id.desc)
    EditText desc;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.imgs)
    LinearLayout imgs;
    @BindView(R.id.clear_img)
    View clearImg;
    @BindView(R.id.add_img)
    ImageView addImg;
    @BindView(R.id.contact_us)
    TextView contactUs;
    @BindView(com.veltetro.flash.R.id.create_circle_toolbar)
    Toolbar toolbar;

    private ActionSheet actionSheet;
    /**
     * Local paths of the chosen images in selection order; index i matches child i of imgs. Growth
     * is held near three because add_img is disabled at three and the album picker is asked only
     * for 3 minus the current size.
     */
    private ArrayList<String> selectedImagePaths = new ArrayList<>();
    /**
     * Side length in pixels of each square thumbnail, computed once in onCreate.
     */
    private int imageWidth;

    @OnClick(R.id.done)
    void onSave() {
        // The button is disabled before any work so a second tap cannot start a parallel submit;
        // it is enabled again by submitFeedback's onEnd, or by uploadImages when no image
        // uploaded.
        showLoading();
        done.setEnabled(false);
        // With no images the request goes out at once with an empty id string; otherwise
        // submitFeedback runs only after the uploads finish.
        if (selectedImagePaths.isEmpty()) {
            submitFeedback("");
        } else {
            uploadImages();
        }
    }

    @OnClick(R.id.clear_img)
    void onClearImgClick() {
        if (selectedImagePaths.isEmpty()) return;
        // Only the most recent image is removed, and the same index works for the view because
        // addSelectedImage appends to the list and to imgs in step.
        int index = selectedImagePaths.size() - 1;
        selectedImagePaths.remove(index);
        imgs.removeViewAt(index);
        if (selectedImagePaths.isEmpty()) {
            clearImg.setVisibility(View.GONE);
        }
        // There are now fewer than three images, so adding is allowed again.
        addImg.setEnabled(true);
        addImg.setImageResource(R.drawable.ic_feed_back_add_img_enable);
        updateDoneState();
    }

    @OnClick(R.id.add_img)
    void onAddImgClick() {
        // The keyboard is hidden so the action sheet does not open beneath it.
        ToastUtils.hideSoftInput(this, desc);
        showImageSourceSheet();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        enableSwipeBack();

        toolbar.setNavigationOnClickListener(v -> onBackClick(v));
        contactUs.setText(Html.fromHtml(getString(R.string.contact_us)));

        // Three thumbnails plus fixed spacing share the screen width: with a 1080 px screen and
        // dpToPx(135) returning 405, each side is (1080 - 405) / 3 = 225 px.
        imageWidth = (int) ((ScreenUtils.getScreenWidth() - dpToPx(135.0F)) / 3.0F);

        // Debouncing by 200 ms means fast typing re-checks done once after a pause; debounce emits
        // off the main thread, hence observeOn before the view is touched.
        Observable<TextViewAfterTextChangeEvent> ob = RxTextView.afterTextChangeEvents(desc)
                .debounce(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        DisposableObserver rcb = new DisposableObserver<TextViewAfterTextChangeEvent>() {
            @Override
            public void onNext(TextViewAfterTextChangeEvent event) {
                updateDoneState();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        ob.subscribeWith(rcb);
        addDisposable(rcb);
    }

    private void onBackClick(View v) {
        finish();
    }

    void showImageSourceSheet() {
        actionSheet = new ActionSheet(null, null, getString(R.string.cancel),
                new String[]{getString(R.string.take_photo), getString(R.string.select_from_phont)}
                , null, this, ActionSheet.ActionSheetStyle.ActionSheet,
                (sheet, index) -> onImageSourceChosen(sheet, index));
        actionSheet.show();
    }

    /**
     * The index follows the order of the two sheet items, 0 for taking a photo and 1 for choosing
     * from the album; any other index is ignored.
     */
    private void onImageSourceChosen(Object sheet, int index) {
        // 3012: take a photo, 3013: pick up to the remaining count from the album
        if (index == 0) {
            ImagePickerHelper.openImageUri(this, 3012, null);
        } else if (index == 1) {
            // Only the free slots are requested: with one image already chosen, the picker may
            // return up to two.
            ImagePickerHelper.pickImages(this, 3013, 3 - selectedImagePaths.size(), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 3012) {
            // The camera flow returns one path; an empty one is reported as a failure and nothing
            // is added.
            String path = data.getStringExtra("SELECTED_FILE_PATH_PARAM");
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showToast(getString(R.string.operate_failure));
                return;
            }
            addSelectedImage(path);
        } else if (requestCode == 3013) {
            // The album flow returns a list whose entries are added in order; a missing intent or
            // list adds nothing.
            if (data == null) return;
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            if (paths != null) {
                for (String path : paths) {
                    addSelectedImage(path);
                }
            }
        }
    }

    private void addSelectedImage(String path) {
        Logger.log("selectImgPath:" + path);
        selectedImagePaths.add(path);
        FCImageView imageView = new FCImageView(this);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        // Each thumbnail after the first gets a 10 dp left gap so the row stays evenly spaced.
        if (selectedImagePaths.size() > 1) {
            ll.leftMargin = dpToPx(10.0F);
        }
        imgs.addView(imageView, ll);
        // At three images the add button is disabled and shows the disabled drawable;
        // onClearImgClick reverses this.
        if (selectedImagePaths.size() >= 3) {
            addImg.setEnabled(false);
            addImg.setImageResource(R.drawable.ic_feed_back_add_img_disable);
        }
        PictureService.displayFile(path, imageView);
        clearImg.setVisibility(View.VISIBLE);
        updateDoneState();
    }

    private void updateDoneState() {
        String descDta = desc.getText().toString().trim();
        // Done is enabled when the trimmed text is non-empty or at least one image is chosen; text
        // of only spaces with no image leaves it disabled.
        done.setEnabled(!TextUtils.isEmpty(descDta) || !selectedImagePaths.isEmpty());
    }

    @SuppressLint("CheckResult")
    void uploadImages() {
        // Uploads every selected path, delivering each per-file result and the final end callback
        // on the main thread.
        addDisposable(QiniuUploader.uploadVoiceList(selectedImagePaths)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultCallback() {
                    // Maps each uploaded file path to the id its upload returned, so the ids can
                    // be joined in order once all results are in.
                    Map<String, Long> uploadedIds = new HashMap<>();
                    int uploadCount = 1;

                    @Override
                    public void onResult(UploadResult state) {
                        // A result without an image counts as a failed upload: the user is told
                        // and loading is dismissed, but later results still arrive and this path
                        // is simply left out of uploadedIds.
                        if (state.getImage() == null) {
                            ToastUtils.showToast(BaseApplication.getInstance().getString(R.string.upload_image_fail));
                            dismissLoading();
                        } else {
                            Logger.logWithTag("dev", "imgid=" + state.getImage().getId());
                            uploadCount++;
                            uploadedIds.put(state.getPath(), state.getImage().getId());
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // If no image uploaded, nothing is submitted and done is enabled so the
                        // user can try again.
                        if (uploadedIds.isEmpty()) {
                            done.setEnabled(true);
                        } else {
                            // keep the ids in the order the images were selected
                            StringBuilder ss = new StringBuilder();
                            // Iterating the list rather than the map fixes the order: for paths a,
                            // b, c where b failed and a and c got ids 11 and 13, the builder holds
                            // "11,13," and the last comma is cut to give "11,13". A path chosen
                            // twice has one map entry, appended once per occurrence.
                            for (String path : selectedImagePaths) {
                                if (uploadedIds.containsKey(path)) {
                                    ss.append(uploadedIds.get(path)).append(",");
                                }
                            }
                            submitFeedback(ss.substring(0, ss.length() - 1));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failure of the whole upload only dismisses loading and shows the
                        // message; nothing is submitted.
                        dismissLoading();
                        ToastUtils.showToast(BaseApplication.getInstance().getString(R.string.upload_image_fail));
                    }
                }));
    }

    /**
     * Sends the trimmed description and the comma-separated image ids, empty when there are no
     * images, on the io scheduler and handles the response on the main thread.
     */
    void submitFeedback(String imgIds) {
        Observable<CommonRsp> ob = GlanceApplication.getApp().getUserApi()
                .saveFeedback(desc.getText().toString().trim(), imgIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        ResponseObserver rcb = new ResponseObserver<CommonRsp>() {
            @Override
            public void onSuccess(CommonRsp commonRsp) {
                // An error response is left to handleError and the screen stays open; otherwise
                // the server message is shown and the activity finishes.
                if (handleError(commonRsp)) return;
                showResponseMessage(commonRsp);
                dismissLoading();
                finish();
            }

            @Override
            public void onEnd() {
                // Runs when the request ends, so loading is dismissed and done is enabled again
                // whether the call succeeded or not.
                super.onEnd();
                dismissLoading();
                done.setEnabled(true);
            }
        };
        ob.subscribeWith(rcb);
        addDisposable(rcb);
    }
}
