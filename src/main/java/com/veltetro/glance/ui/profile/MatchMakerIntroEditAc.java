/*
 * Lets the user edit a channel's intro, which is one text block and up to six images, and saves it
 * back as a JSON array. onCreate reads the current intro JSON and the channel id from the intent
 * and builds the views. loadIntroItems then splits that JSON between the text field and the image
 * grid adapter. On submit, collectAndSubmit keeps images that already have remote info and
 * collects local paths; local files go through uploadLocalImages first, which appends its results
 * to the same list, and then submitIntro serializes everything with buildIntroJson. The keyboard
 * popup is created after the views and reports height changes to onKeyboardChanged, which shifts
 * the grid.
 */
package com.veltetro.glance.ui.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.veltetro.base.BaseApplication;
import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.base.keyboard.KeyboardListener;
import com.veltetro.base.keyboard.KeyboardPopup;
import com.veltetro.base.util.JsonUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.PageRouter;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.QiniuUploader;
import com.veltetro.glance.data.ImageInfo;
import com.veltetro.glance.data.ImageUri;
import com.veltetro.glance.data.IntroItem;
import com.veltetro.glance.data.IntroString;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.model.HttpImage;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.http.upload.ResultCallback;
import com.veltetro.http.upload.UploadResult;

import app.util.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

/**
 * Implements KeyboardListener so that the KeyboardPopup created in onCreate can call back into
 * onKeyboardChanged.
 */
public final class MatchMakerIntroEditAc extends AppBaseActivity implements KeyboardListener {
    public static final Companion Companion = new Companion();
    /**
     * Holds the grid's existing and newly picked images, plus a trailing add-image drawable while
     * countPhotos is below six. The rest of the class reads it through countPhotos and getPhotos.
     */
    public IntroEditImgAdapter imageAdapter;
    /**
     * Created on first use by getViewById and maps each view id to the result of findViewById.
     */
    private HashMap viewCache;
    /**
     * The intro JSON from the intent extra introContent; when it is null or empty, loadIntroItems
     * parses nothing.
     */
    private String introContent;
    private KeyboardPopup keyboardHelper;
    /**
     * The channel sent to editChannelIntroduce; it is 0 when the intent has no channelID extra.
     */
    private long channelId;
    /**
     * The show and hide timestamps are kept apart, so a show right after a hide is never
     * suppressed by the hide's debounce, and the reverse holds too.
     */
    private long lastShowTime;
    private long lastHideTime;
    /**
     * Minimum gap in milliseconds between two handled keyboard events of the same kind in
     * onKeyboardChanged.
     */
    private long debounceMillis = 500;

    /**
     * Wires the toolbar, the three-column image grid, the debounced text stream and the submit
     * button. It must run after setContentView and before loadIntroItems, because it creates
     * imageAdapter.
     */
    private final void initViews() {
        ((ImageView) getViewById(R.id.toolbar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MatchMakerIntroEditAc.this.onBackPressed();
            }
        });
        this.imageAdapter = new IntroEditImgAdapter(this);
        RecyclerView rv = (RecyclerView) this.getViewById(R.id.intro_img_grid);
        // Uses three columns; the item decoration below tests position % 3 and so depends on this
        // same number.
        rv.setLayoutManager((RecyclerView.LayoutManager) (new GridLayoutManager((Context) this, 3)));
        ((RecyclerView) this.getViewById(R.id.intro_img_grid)).addItemDecoration((RecyclerView.ItemDecoration) (new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first column stays flush left, the others get a gap.
                if (parent.getChildAdapterPosition(view) % 3 == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = dpToPx(8.0F);
                }

                // Every cell, first row included, gets the same top offset.
                outRect.top = dpToPx(16.0F);
            }
        }));
        RecyclerView gridView = (RecyclerView) this.getViewById(R.id.intro_img_grid);
        IntroEditImgAdapter adapter = this.imageAdapter;

        gridView.setAdapter((RecyclerView.Adapter) adapter);

        this.imageAdapter.setItemClickListener((BaseViewHolder.ItemClickListener) (new BaseViewHolder.ItemClickListener<Object>() {
            @Override
            public final void onItemClick2(int pos, Object obj) {
                // Only the add-image cell, a drawable ImageUri, opens the picker; taps on real
                // photos do nothing here.
                if (obj instanceof ImageUri && ((ImageUri) obj).isDrawable()) {
                    MatchMakerIntroEditAc.this.pickImages();
                }

            }
        }));
        // Sets the initial enabled state before any text event arrives, so an empty field starts
        // with submit disabled.
        this.updateSubmitState();
        // The stream built from the content field is debounced by 500 ms and observed on the main
        // thread. updateSubmitState therefore runs on the UI thread only after 500 ms pass without
        // a new event.
        Observable<TextViewAfterTextChangeEvent> observable = RxTextView.afterTextChangeEvents((EditText) this.getViewById(R.id.intro_content)).debounce(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
        final DisposableObserver<TextViewAfterTextChangeEvent> observer = new DisposableObserver<TextViewAfterTextChangeEvent>() {
            @Override
            public void onNext(TextViewAfterTextChangeEvent textViewAfterTextChangeEvent) {
                MatchMakerIntroEditAc.this.updateSubmitState();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        observable.subscribe(observer);
        // Handing the observer to addDisposable lets the base activity dispose of this
        // subscription.
        addDisposable((Disposable) observer);
        ((TextView) this.getViewById(R.id.submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Loading is shown before anything is collected, and each later path is
                // responsible for hiding it: an upload failure, an upload result with no image, or
                // the end of the submit request.
                MatchMakerIntroEditAc.this.showLoading();
                MatchMakerIntroEditAc.this.collectAndSubmit();
            }
        });
    }


    /**
     * String items fill the text field, and a later string item overwrites an earlier one; image
     * items become ImageUris for the grid. A parse exception is logged and setImages is skipped,
     * but the add-image cell below is still appended.
     */
    public final void loadIntroItems() {
        if (!(this.introContent == null || this.introContent.length() == 0)) {
            try {
                ArrayList<ImageUri> imgs = new ArrayList<>();
                List<IntroItem> items = JSON.parseArray(this.introContent, IntroItem.class);
                if (items != null) {
                    Iterator<IntroItem> iterator = items.iterator();

                    while (iterator.hasNext()) {
                        IntroItem it = iterator.next();
                        if (it.isTypeString()) {
                            ((EditText) this.getViewById(R.id.intro_content)).setText(it.getStringContent());
                            CommonUtils.moveCursorToEnd((EditText) this.getViewById(R.id.intro_content));
                        } else if (it.isTypeImage()) {
                            imgs.add(new ImageUri(it.getImageContent()));
                        }
                    }
                }

                // Called even when no image item was found, so the adapter receives an empty list
                // rather than nothing.
                this.imageAdapter.setImages(imgs);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        IntroEditImgAdapter adapter = this.imageAdapter;

        // The add cell is appended only while under the six-photo limit; for example, an intro
        // with six images shows no add cell.
        if (adapter.countPhotos() < 6) {
            adapter = this.imageAdapter;

            adapter.addImage(ImageUri.obtainDrawableImg(R.drawable.ic_intro_edit_add_img));
        }

    }

    /**
     * Builds the intro as a JSON array: the text item first, then one item per image.
     */
    public final String buildIntroJson(List<? extends ImageInfo> resultImgs) {
        StringBuffer result = new StringBuffer();
        result.append("[");
        // Counts the items already written so the image loop knows whether a comma must come
        // before each image.
        int itemCount = 0;
        EditText contentView = (EditText) this.getViewById(R.id.intro_content);
        // Empty text produces no string item, so an image-only intro starts the array directly
        // with its first image.
        if (!TextUtils.isEmpty((CharSequence) contentView.getText())) {
            ++itemCount;
            result.append("{");
            result.append("\"type\":");
            result.append(IntroItem.Companion.getTYPE_STRING());
            result.append(",");
            result.append("\"align\":\"left\"");
            result.append(",");
            result.append("\"content\":");
            EditText textView = (EditText) this.getViewById(R.id.intro_content);
            String text = textView.getText().toString();
            // The text is wrapped in IntroString and serialized by JsonUtils, so any quotes or
            // newlines in it are escaped as JSON instead of being pasted in raw.
            result.append(JsonUtils.toJson(new IntroString("t1", text)));
            result.append("}");
        }

        if (resultImgs != null) {
            // itemCount grows in the loop header after each image. For example, text plus two
            // images yields [text,img,img], with a comma before the second and third items.
            for (Iterator<? extends ImageInfo> iterator = resultImgs.iterator(); iterator.hasNext(); ++itemCount) {
                ImageInfo info = iterator.next();
                if (itemCount > 0) {
                    result.append(",");
                }

                result.append("{");
                result.append("\"type\":");
                result.append(IntroItem.Companion.getTYPE_IMAGE());
                result.append(",");
                result.append("\"align\":\"center\"");
                result.append(",");
                result.append("\"content\":");
                // The ImageInfo is serialized whole as the content. It comes either from an
                // existing remote image or from an upload result built in uploadLocalImages.
                result.append(JsonUtils.toJson(info));
                result.append("}");
            }
        }

        // With no text and no images the result is just [], and it is still returned for
        // submission.
        String json = result.append("]").toString();
        return json;
    }

    public final KeyboardPopup getKeyboardHelper() {
        return this.keyboardHelper;
    }

    /**
     * Appends each path returned by the picker in pickImages as a local ImageUri. The picker
     * itself was limited to 6 minus the current photo count.
     */
    public final void addLocalImages(ArrayList<String> selectPath) {
        int selectedCount = selectPath.size();
        int allSize = selectedCount + this.imageAdapter.countPhotos();
        Iterator<String> iterator = selectPath.iterator();

        while (iterator.hasNext()) {
            String it = iterator.next();
            IntroEditImgAdapter adapter = this.imageAdapter;

            adapter.addImage(ImageUri.obatainLoaclImg(it));
        }

    }

    /**
     * Sends the built JSON for channelId, subscribing on an io thread and handling the response on
     * the main thread. The response message is always shown, and onEnd hides the loading
     * indicator.
     */
    public final void submitIntro(final ArrayList<ImageInfo> imageItems) {
        Observable observable = GlanceApplication.getApp().getUserApi().editChannelIntroduce(this.channelId, this.buildIntroJson(imageItems))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
        final ResponseObserver<CommonRsp<?>> observer = new ResponseObserver<CommonRsp<?>>() {
            @Override
            public void onSuccess(CommonRsp<?> resp) {
                this.showResponseMessage(resp);
                // Only code 0 closes the editor; any other code leaves it open with its content,
                // so the user can submit again.
                if (resp.getCode() == 0) {
                    MatchMakerIntroEditAc.this.dismissLoading();
                    MatchMakerIntroEditAc.this.finish();
                }

            }

            @Override
            public void onEnd() {
                super.onEnd();
                MatchMakerIntroEditAc.this.dismissLoading();
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
            }
        };
        observable.subscribe(observer);
        super.addDisposable((Disposable) observer);
    }

    /**
     * Lets the picker return only the free slots; for example, with two photos already in the
     * grid, up to four more can be chosen.
     */
    public final void pickImages() {
        AppBaseActivity activity = (AppBaseActivity) this;
        IntroEditImgAdapter adapter = this.imageAdapter;

        PageRouter.openFeedToolSelect(activity, 1, 6 - adapter.countPhotos(), false, 0, 1, (AppBaseActivity.ActivityResultCallback) (new AppBaseActivity.ActivityResultCallback() {
            @Override
            public final boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
                // -1 is Activity.RESULT_OK; a cancelled pick or a missing intent adds nothing.
                if (resultCode == -1 && intent != null) {
                    ArrayList<String> selectPath = intent.getStringArrayListExtra("select_result");
                    MatchMakerIntroEditAc activity = MatchMakerIntroEditAc.this;
                    activity.addLocalImages(selectPath);
                }

                return false;
            }
        }));
    }

    /**
     * Splits the adapter's photos into images already uploaded, whose ImageInfo is reused, and
     * local paths that still need uploading. A photo that is neither remote nor local is skipped.
     */
    public final void collectAndSubmit() {
        ArrayList<ImageInfo> resultImgs = new ArrayList<>();
        ArrayList<String> toUploadImgs = new ArrayList<>();
        IntroEditImgAdapter adapter = this.imageAdapter;

        Iterable<ImageUri> photos = (Iterable<ImageUri>) adapter.getPhotos();
        Iterator<ImageUri> iterator = photos.iterator();

        while (iterator.hasNext()) {
            ImageUri uri = iterator.next();
            if (uri.isRemote()) {
                resultImgs.add(uri.remote);
            } else if (uri.isLocal()) {
                toUploadImgs.add(uri.path);
            }
        }

        // Without local files the intro is submitted directly. Otherwise the uploads run first and
        // append to resultImgs, so existing remote images always come before newly uploaded ones
        // in the JSON.
        if (toUploadImgs.isEmpty()) {
            this.submitIntro(resultImgs);
        } else {
            this.uploadLocalImages(toUploadImgs, resultImgs);
        }
    }

    /**
     * Submit is enabled exactly when the text field is non-empty (XOR with true negates isEmpty);
     * images alone never enable it.
     */
    public final void updateSubmitState() {
        TextView submitView = (TextView) this.getViewById(R.id.submit);
        EditText contentView = (EditText) this.getViewById(R.id.intro_content);
        submitView.setEnabled(TextUtils.isEmpty((CharSequence) contentView.getText()) ^ true);
    }

    /**
     * Disables submit, shows loading and uploads every path. Each successful result appends an
     * ImageInfo to imageItems, which is the same list collectAndSubmit filled with the remote
     * images.
     */
    @SuppressLint({"CheckResult"})
    public final void uploadLocalImages(final ArrayList<String> selectImg, final ArrayList<ImageInfo> imageItems) {
        TextView submitView = (TextView) this.getViewById(R.id.submit);
        submitView.setEnabled(false);
        this.showLoading();
        Observable uploadObservable = QiniuUploader.uploadVoiceList(selectImg);
        Observable observable = uploadObservable.observeOn(AndroidSchedulers.mainThread());
        final ResultCallback callback = new ResultCallback() {
            // Counts only results that carried an image; onEnd compares it with selectImg.size().
            private int uploadedCount;
            // Maps each uploaded local path to its server image id; it is written only in this
            // callback.
            private Map<String, Long> uploadedIds = (Map) (new HashMap());

            @Override
            public void onSuccess(UploadResult event) {
                HttpImage image = event.getImage();
                // A result without an image hides loading and shows a toast, but it is not
                // counted, so onEnd will not submit.
                if (image == null) {
                    ToastUtils.showToast(BaseApplication.getContext().getString(R.string.upload_image_fail));
                    MatchMakerIntroEditAc.this.dismissLoading();
                } else {
                    Logger.debug("dev", "imgid=" + image.getId());
                    ++this.uploadedCount;
                    Map<String, Long> ids = this.uploadedIds;
                    String localPath = event.getUploadedLocalPath();
                    ids.put(localPath, image.getId());
                    imageItems.add(new ImageInfo(image.getId(), image.getUrl(), image.width, image.height));
                }
            }

            @Override
            public void onFailure(String msg) {
                MatchMakerIntroEditAc.this.dismissLoading();
                ToastUtils.showToast(BaseApplication.getContext().getString(R.string.upload_image_fail));
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // Submit only when every selected image was uploaded.
                if (this.uploadedCount == selectImg.size()) {
                    MatchMakerIntroEditAc.this.submitIntro(imageItems);
                } else {
                    // After any shortfall, submit is re-enabled if text is present. A retry goes
                    // back through collectAndSubmit, which starts from new lists.
                    MatchMakerIntroEditAc.this.updateSubmitState();
                }

            }
        };
        observable.subscribe(callback);
        addDisposable((Disposable) callback);
    }

    /**
     * The order matters: the layout must be set before getViewById, the extras must be read before
     * loadIntroItems, and initViews must run before loadIntroItems because it creates
     * imageAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.info("ApplyPersonsActivity onCreate");
        this.setContentView(R.layout.activity_match_maker_intro_edit);
        StatusBarUtils.applyStatusBar((AppBaseActivity) this, (ConstraintLayout) this.getViewById(R.id.toolbar));
        this.introContent = super.getIntent().getStringExtra("introContent");
        this.channelId = super.getIntent().getLongExtra("channelID", 0L);
        this.initViews();
        this.loadIntroItems();
        this.keyboardHelper = new KeyboardPopup((AppBaseActivity) MatchMakerIntroEditAc.this);
        ((ImageView) this.getViewById(R.id.toolbar_back)).post(new Runnable() {
            @Override
            public final void run() {
                KeyboardPopup helper = MatchMakerIntroEditAc.this.getKeyboardHelper();
                if (helper != null) {
                    helper.setListener((KeyboardListener) MatchMakerIntroEditAc.this);
                }

                helper = MatchMakerIntroEditAc.this.getKeyboardHelper();
                if (helper != null) {
                    helper.showAsync();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardPopup helper = this.keyboardHelper;
        if (helper != null) {
            helper.release();
        }

    }

    /**
     * Keeps the image grid above the keyboard; changes within the debounce window are ignored.
     */
    @Override
    public void onKeyboardChanged(int keyboardHeight, int orientation) {
        Logger.debug("live", "onKeyboardHeightChanged");
        RecyclerView gridView;
        // A positive height means the keyboard is shown, and the grid's bottom margin becomes the
        // keyboard height plus dpToPx(16). For example, events at 0 ms and 300 ms: the second is
        // ignored because 300 is not above 500.
        if (keyboardHeight > 0) {
            if (System.currentTimeMillis() - this.lastShowTime > this.debounceMillis) {
                Logger.debug("live", "keyboard show");
                long now = System.currentTimeMillis();
                this.lastShowTime = now;
                gridView = (RecyclerView) this.getViewById(R.id.intro_img_grid);
                CommonUtils.setBottomMargin((View) gridView, keyboardHeight + this.dpToPx(16.0F));
            }
        } else if (System.currentTimeMillis() - this.lastHideTime > this.debounceMillis) {
            Logger.debug("live", "keyboard show");
            long now = System.currentTimeMillis();
            this.lastHideTime = now;
            gridView = (RecyclerView) this.getViewById(R.id.intro_img_grid);
            CommonUtils.setBottomMargin((View) gridView, this.dpToPx(16.0F));
        }

    }

    /**
     * Looks each id up once and then serves it from viewCache. A missing view is stored as null,
     * which reads as absent, so findViewById runs again on every later call.
     */
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Static entry point that packs the intro JSON and channel id into the extras that onCreate
     * reads back.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The extra names introContent and channelID must match the ones read in onCreate.
         */
        public final void startActivity(Context context, String introContent, long channelID) {
            Intent intent = new Intent(context, MatchMakerIntroEditAc.class);
            intent.putExtra("introContent", introContent);
            intent.putExtra("channelID", channelID);
            context.startActivity(intent);
        }

        // Fills in the defaults for the arguments flagged in the mask.
        public static void startActivity$default(Companion companion, Context context, String introContent, long channelID, int mask, Object marker) {
            // Bit 2 selects an empty intro, which loadIntroItems treats as nothing to parse, and
            // bit 4 selects channel 0.
            if ((mask & 2) != 0) {
                introContent = "";
            }

            if ((mask & 4) != 0) {
                channelID = 0L;
            }

            companion.startActivity(context, introContent, channelID);
        }
    }
}
