/*
 * Runs a two-step screen that creates a voice channel, or edits one passed in as a "channel"
 * extra, from a cover image, a cover colour and a name. A cover picked in the image selector is
 * cropped and uploaded, and the returned id is stored in coverImageId. That id and the name field
 * together decide, through isSubmittable, whether the submit button is enabled. Submitting calls
 * editChannelInfo or createChannel depending on whether onCreate set editingChannel, and success
 * finishes with RESULT_OK. The Companion starts the screen for a result, and views are looked up
 * through a per-activity cache.
 */
package com.veltetro.glance.channel;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.adapter.BaseRecyclerAdapter;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.base.ui.crop.ImageCropper;
import com.veltetro.base.util.JsonUtils;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.api.ApiService;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.AppBaseFitSystemBtmPaddingAc;
import com.veltetro.glance.base.ImageSelectorHelper;
import com.veltetro.glance.base.QiniuUploader;
import com.veltetro.glance.base.view.IconTextBtn;
import com.veltetro.glance.channel.adapter.ChannelCoverColorAdapter;
import com.veltetro.glance.channel.adapter.ChannelTagGridAdapter;
import com.veltetro.glance.data.ChannelTag;
import com.veltetro.glance.data.User;
import com.veltetro.glance.data.UserExtend;
import com.veltetro.glance.data.UserProfile;
import com.veltetro.glance.data.VoiceChannel;
import com.veltetro.glance.data.event.UserInfoChangeEvent;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.model.HttpImage;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.http.upload.ResultCallback;
import com.veltetro.http.upload.UploadResult;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;
import com.veltetro.ui.AppDrawableView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import app.util.CommonUtils;
import app.util.InputFilters;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import me.nereo.multi_image_selector.utils.ScreenUtils;

public final class NewChannelctivity extends AppBaseFitSystemBtmPaddingAc {
    /**
     * Shared entry point: callers open the screen through companion.start.
     */
    public static final NewChannelctivity.Companion companion = new NewChannelctivity.Companion((DefaultConstructorMarker) null);
    /**
     * Lazily created map from view id to View, filled by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;
    public ChannelTagGridAdapter channelTagGridAdapter;
    public ChannelCoverColorAdapter channelCoverColorAdapter;
    /**
     * Non-null only when the launching Intent carried a "channel" extra. It switches fillEditView
     * and submitChannel into edit mode.
     */
    private VoiceChannel editingChannel;
    /**
     * Server id of the uploaded or existing cover. -1 means none yet, and isSubmittable needs a
     * value above 0.
     */
    private long coverImageId = -1L;
    /**
     * Hex colour digits without the leading '#', for example "FF4D4D". It is set to the first
     * swatch in onCreate and updated on each swatch tap.
     */
    private String coverColor = "";

    /**
     * Static bridge so the anonymous callbacks below can reach the activity's dpToPx through one
     * call.
     */
    public static final int dpToPx(NewChannelctivity activity, float dp) {
        return activity.dpToPx(dp);
    }

    /**
     * Shows the loading indicator, uploads the cropped file on the io scheduler and handles the
     * result on the main thread. onEnd hides the indicator again.
     */
    private final void uploadCoverImage(String filePath) {
        this.showLoading();
        QiniuUploader.uploadVoice(filePath).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribeWith(new ResultCallback() {
            @Override
            public void onFailure(String msg) {
                ToastUtils.show(R.string.upload_failed);
            }

            @Override
            public void onSuccess(UploadResult data) {
                HttpImage image = data.getImage();
                // A success that carries no image is reported like a failure and leaves
                // coverImageId unchanged.
                if (image == null) {
                    ToastUtils.show(R.string.upload_failed);
                } else {
                    // The id is stored before the refresh so isSubmittable sees the new cover. The
                    // image is then shown at 150 dp square and the change button is revealed.
                    NewChannelctivity.this.setCoverImageId(image.getId());
                    NewChannelctivity.this.refreshSubmitButton();
                    String url = image.getUrl();
                    PictureService.displayImageSized(url, (FCImageView) NewChannelctivity.this._$_findCachedViewById(R.id.channel_name_cover_img), NewChannelctivity.dpToPx(NewChannelctivity.this, 150.0F), NewChannelctivity.dpToPx(NewChannelctivity.this, 150.0F));
                    IconTextBtn coverChange = (IconTextBtn) NewChannelctivity.this._$_findCachedViewById(R.id.channel_name_cover_change);
                    coverChange.setVisibility(View.VISIBLE);
                    FCImageView coverImage = (FCImageView) NewChannelctivity.this._$_findCachedViewById(R.id.channel_name_cover_img);
                    coverImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                NewChannelctivity.this.dismissLoading();
            }
        });
    }

    /**
     * Prepares the screen for editing when editingChannel is set, and otherwise hides the edit
     * description. onCreate calls it after the colour list is ready.
     */
    public final void fillEditView() {
        VoiceChannel editingChannel = this.editingChannel;
        if (editingChannel != null) {
            AppDrawableView editDesc = (AppDrawableView) this._$_findCachedViewById(R.id.edit_channel_desc);
            editDesc.setVisibility(View.VISIBLE);
            // Reusing the existing image id lets an edit be submitted without a new upload. This
            // refresh runs before the name is filled in, so the button can stay off until the name
            // watcher from onCreate fires 200 ms after the setText below.
            this.coverImageId = editingChannel.getImage().getId();
            this.refreshSubmitButton();
            String url = editingChannel.getImage().getImg_url();
            PictureService.displayImageSized(url, (FCImageView) this._$_findCachedViewById(R.id.channel_name_cover_img), this.dpToPx(150.0F), this.dpToPx(150.0F));
            IconTextBtn coverChange = (IconTextBtn) this._$_findCachedViewById(R.id.channel_name_cover_change);
            coverChange.setVisibility(View.VISIBLE);
            FCImageView coverImage = (FCImageView) this._$_findCachedViewById(R.id.channel_name_cover_img);
            coverImage.setVisibility(View.VISIBLE);
            ((EditText) this._$_findCachedViewById(R.id.channel_name_edit)).setText(editingChannel.getName());
            // Places the cursor after the prefilled name so typing appends to it.
            CommonUtils.moveCursorToEnd((EditText) this._$_findCachedViewById(R.id.channel_name_edit));
            TextView title = (TextView) this._$_findCachedViewById(R.id.title_bar_title);
            title.setText(this.getString(R.string.edit_channel));
        } else {
            AppDrawableView editDesc = (AppDrawableView) this._$_findCachedViewById(R.id.edit_channel_desc);
            editDesc.setVisibility(View.GONE);
        }

    }

    /**
     * True only with a cover id above 0 and a name that is not blank after trimming. For example,
     * id 57 with "  " gives false, id 57 with " Talk " gives true, and id -1 gives false whatever
     * the name.
     */
    public final boolean isSubmittable() {
        if (this.coverImageId > 0L) {
            EditText nameEdit = (EditText) this._$_findCachedViewById(R.id.channel_name_edit);
            Editable name = nameEdit.getText();
            if (!TextUtils.isEmpty(StringsKt.trim(name))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sends the trimmed name and coverImageId to the edit endpoint when editingChannel is set, and
     * otherwise to the create endpoint. Each observer is handed to addDisposable so it is tracked
     * with the activity's other subscriptions.
     */
    public final void submitChannel() {
        if (this.editingChannel != null) {
            ApiService api = GlanceApplication.app().getUserApi();
            VoiceChannel channel = this.editingChannel;
            long channelId = channel.getId();
            long imageId = this.coverImageId;
            EditText nameEdit = (EditText) this._$_findCachedViewById(R.id.channel_name_edit);
            Editable name = nameEdit.getText();
            Observable<CommonRsp> request = api.editChannelInfo(channelId, imageId, StringsKt.trim(name).toString())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            ResponseObserver observer = new ResponseObserver<CommonRsp<?>>() {
                @Override
                public void onSuccess(CommonRsp<?> resp) {
                    // Code 0 means success: the screen closes with RESULT_OK (-1) and an empty
                    // result Intent. Any other code shows the server's message and keeps the
                    // screen open.
                    if (resp.getCode() == 0) {
                        NewChannelctivity.this.setResult(-1, new Intent());
                        NewChannelctivity.this.finish();
                    } else {
                        this.showResponseMessage(resp);
                    }

                }

                @Override
                protected void onStart() {
                    super.onStart();
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                }

                @Override
                public void onFailure(String msg) {
                }
            };
            request.subscribeWith(observer);
            this.addDisposable((Disposable) observer);
        } else {
            ApiService api = GlanceApplication.app().getUserApi();
            long imageId = this.coverImageId;
            EditText nameEdit = (EditText) this._$_findCachedViewById(R.id.channel_name_edit);
            Editable name = nameEdit.getText();
            Observable<CommonRsp<Map<String, VoiceChannel>>> request = api.createChannel(imageId, StringsKt.trim(name).toString())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            ResponseObserver observer = new ResponseObserver<CommonRsp<Map<String, VoiceChannel>>>() {
                @Override
                public void onSuccess(CommonRsp<Map<String, VoiceChannel>> resp) {
                    if (resp.getCode() == 0) {
                        // The new channel comes back under the "channel" key of the data map. If
                        // it is missing, nothing further is done and the screen stays open.
                        VoiceChannel channel = resp.getData().get("channel");
                        if (channel != null) {
                            // Marks the cached current user's profile as having created a channel,
                            // skipping any missing link in the user, extend and profile chain. It
                            // then posts UserInfoChangeEvent so listeners can reload user info.
                            GlanceApplication application = GlanceApplication.app();
                            User user = application.getCurrentUser();
                            if (user != null) {
                                UserExtend extend = user.getExtend();
                                if (extend != null) {
                                    UserProfile profile = extend.getProfile();
                                    if (profile != null) {
                                        profile.created_channel = 1;
                                    }
                                }
                            }

                            GlanceApplication.getEventBus().post(new UserInfoChangeEvent());
                            NewChannelctivity activity = NewChannelctivity.this;
                            // The caller receives the created channel, serialised to JSON under
                            // the "channel" extra, together with RESULT_OK.
                            Intent data = new Intent();
                            data.putExtra("channel", JsonUtils.toJson(channel));
                            activity.setResult(-1, data);
                            NewChannelctivity.this.finish();
                        }
                    }

                }

                @Override
                protected void onStart() {
                    super.onStart();
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                }

                @Override
                public void onFailure(String msg) {
                }
            };
            request.subscribeWith(observer);
            this.addDisposable((Disposable) observer);
        }

    }

    public final String getCoverColor() {
        return this.coverColor;
    }

    /**
     * Opens the single-image selector. The first selected path is cropped into a "cropped" file in
     * the cache directory, and the crop result arrives in onActivityResult.
     */
    public final void pickCoverImage() {
        // 3013 identifies the image picker request
        ImageSelectorHelper.openImageSelector(this, 3013, false, new AppBaseActivity.ActivityResultCallback() {
            @Override
            public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only an OK result for this request that carries data goes on. The code takes the
                // first entry of "select_result".
                if (resultCode == -1 && requestCode == 3013 && data != null) {
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    ImageCropper.of(Uri.fromFile(new File(images.get(0))), Uri.fromFile(new File(NewChannelctivity.this.getCacheDir(), "cropped")))
                            .start(NewChannelctivity.this);
                }

                return false;
            }
        });
    }

    public final void setCoverColor(String coverColor) {
        this.coverColor = coverColor;
    }

    public final void setCoverImageId(long coverImageId) {
        this.coverImageId = coverImageId;
    }

    /**
     * Re-evaluates isSubmittable and enables or disables the submit view. It is called after cover
     * changes and after debounced name edits.
     */
    public final void refreshSubmitButton() {
        TextView submit = (TextView) this._$_findCachedViewById(R.id.submit);
        submit.setEnabled(this.isSubmittable());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6709 is the request code of the crop screen
        if (resultCode == -1 && requestCode == 6709 && data != null) {
            // The cropped file's path is uploaded, and a successful upload sets coverImageId.
            Uri output = ImageCropper.getOutput(data);
            this.uploadCoverImage(output.getPath());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ac_new_channel);
        StatusBarUtils.setStatusBarPadding(this, (ConstraintLayout) this._$_findCachedViewById(R.id.title_bar));
        // Edit mode is chosen only by the presence of the "channel" extra, which Companion.start
        // adds for a non-null channel.
        if (this.getIntent().hasExtra("channel")) {
            this.editingChannel = (VoiceChannel) this.getIntent().getParcelableExtra("channel");
        }

        ((ImageView) this._$_findCachedViewById(R.id.title_bar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NewChannelctivity.this.onBackPressed();
            }
        });
        // Rounds the step and submit buttons with 28 dp corners and the cover mask with 16 dp
        // corners.
        TextView stepButton = (TextView) this._$_findCachedViewById(R.id.next_step);
        CommonUtils.clipToRoundRect(stepButton, this.dpToPx(28.0F));
        stepButton = (TextView) this._$_findCachedViewById(R.id.pre_step);
        CommonUtils.clipToRoundRect(stepButton, this.dpToPx(28.0F));
        stepButton = (TextView) this._$_findCachedViewById(R.id.submit);
        CommonUtils.clipToRoundRect(stepButton, this.dpToPx(28.0F));
        View coverMask = this._$_findCachedViewById(R.id.channel_name_cover_img_mask);
        CommonUtils.clipToRoundRect(coverMask, this.dpToPx(16.0F));
        ((TextView) this._$_findCachedViewById(R.id.next_step)).setBackgroundColor(this.getColorCompat(R.color.white));
        ((TextView) this._$_findCachedViewById(R.id.next_step)).setTextColor(this.getColorCompat(R.color.b1));
        ((TextView) this._$_findCachedViewById(R.id.next_step)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Next step swaps in the second step's scroll view and toolbar (visibility 0 is
                // View.VISIBLE) and hides the first step.
                NestedScrollView secondStep = (NestedScrollView) NewChannelctivity.this._$_findCachedViewById(R.id.second_step_lay);
                secondStep.setVisibility(0);
                LinearLayout secondStepTool = (LinearLayout) NewChannelctivity.this._$_findCachedViewById(R.id.second_step_lay_tool);
                secondStepTool.setVisibility(0);
                ConstraintLayout firstStep = (ConstraintLayout) NewChannelctivity.this._$_findCachedViewById(R.id.first_step_lay);
                firstStep.setVisibility(View.GONE);
            }
        });
        ((TextView) this._$_findCachedViewById(R.id.pre_step)).setBackgroundColor(this.getColorCompat(R.color.white));
        ((TextView) this._$_findCachedViewById(R.id.pre_step)).setTextColor(this.getColorCompat(R.color.b1));
        ((TextView) this._$_findCachedViewById(R.id.pre_step)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Previous step reverses that swap, bringing the first step back.
                NestedScrollView secondStep = (NestedScrollView) NewChannelctivity.this._$_findCachedViewById(R.id.second_step_lay);
                secondStep.setVisibility(View.GONE);
                LinearLayout secondStepTool = (LinearLayout) NewChannelctivity.this._$_findCachedViewById(R.id.second_step_lay_tool);
                secondStepTool.setVisibility(View.GONE);
                ConstraintLayout firstStep = (ConstraintLayout) NewChannelctivity.this._$_findCachedViewById(R.id.first_step_lay);
                firstStep.setVisibility(0);
            }
        });
        ((TextView) this._$_findCachedViewById(R.id.submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Relies on refreshSubmitButton keeping this view disabled while isSubmittable is
                // false.
                NewChannelctivity.this.submitChannel();
            }
        });
        ((LinearLayout) this._$_findCachedViewById(R.id.channel_name_cover_select)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NewChannelctivity.this.pickCoverImage();
            }
        });
        // Name edits are debounced by 200 ms, so the button refreshes only after typing pauses.
        // Debounce emits off the main thread, so observeOn is needed before the view is touched.
        // Errors and completion are ignored.
        Observable<TextViewAfterTextChangeEvent> nameChanges = RxTextView.afterTextChangeEvents((EditText) this._$_findCachedViewById(R.id.channel_name_edit)).debounce(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<TextViewAfterTextChangeEvent> nameObserver = new DisposableObserver<TextViewAfterTextChangeEvent>() {
            @Override
            public void onNext(TextViewAfterTextChangeEvent event) {
                NewChannelctivity.this.refreshSubmitButton();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
        nameChanges.subscribeWith(nameObserver);
        // Tracked with the request observers through addDisposable.
        this.addDisposable(nameObserver);
        // Theme tags appear in a three-column grid. Tapping a ChannelTag records its id and shows
        // its icon at 44 dp and its title inside the create_xxx_channel string.
        this.channelTagGridAdapter = new ChannelTagGridAdapter(this);
        RecyclerView themeList = (RecyclerView) this._$_findCachedViewById(R.id.select_theme_list);
        themeList.setLayoutManager(new GridLayoutManager(this, 3));
        RecyclerView themeListView = (RecyclerView) this._$_findCachedViewById(R.id.select_theme_list);
        ChannelTagGridAdapter tagAdapter = this.channelTagGridAdapter;
        themeListView.setAdapter(tagAdapter);
        BaseRecyclerAdapter baseAdapter = this.channelTagGridAdapter;
        baseAdapter.setItemClickListener(new BaseViewHolder.ItemClickListener<Object>() {
            @Override
            public final void onItemClick2(int position, Object item) {
                if (item instanceof ChannelTag) {
                    NewChannelctivity.this.setThemeId(((ChannelTag) item).getId());
                    PictureService.displayImageSized(((ChannelTag) item).getIcon_path(), (FCImageView) NewChannelctivity.this._$_findCachedViewById(R.id.selected_theme_icon), NewChannelctivity.dpToPx(NewChannelctivity.this, 44.0F), NewChannelctivity.dpToPx(NewChannelctivity.this, 44.0F));
                    TextView themeTitle = (TextView) NewChannelctivity.this._$_findCachedViewById(R.id.selected_theme_title);
                    themeTitle.setText(NewChannelctivity.this.getString(R.string.create_xxx_channel, ((ChannelTag) item).getTitle()));
                }

            }
        });
        // Cover colours sit in a horizontal list (orientation 0) of hex strings. A tap stores the
        // string and paints the cover mask with it.
        RecyclerView colorList = (RecyclerView) this._$_findCachedViewById(R.id.channel_cover_color_list);
        colorList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.channelCoverColorAdapter = new ChannelCoverColorAdapter(this);
        colorList = (RecyclerView) this._$_findCachedViewById(R.id.channel_cover_color_list);
        ChannelCoverColorAdapter coverAdapter = this.channelCoverColorAdapter;
        colorList.setAdapter(coverAdapter);
        baseAdapter = this.channelCoverColorAdapter;
        baseAdapter.setItemClickListener(new BaseViewHolder.ItemClickListener<Object>() {
            @Override
            public final void onItemClick2(int position, Object item) {
                if (item instanceof String) {
                    NewChannelctivity.this.setCoverColor((String) item);
                    View mask = NewChannelctivity.this._$_findCachedViewById(R.id.channel_name_cover_img_mask);
                    StringBuilder color = new StringBuilder();
                    color.append('#');
                    color.append(NewChannelctivity.this.getCoverColor());
                    // The stored value has no '#', so one is prefixed for Color.parseColor:
                    // "0DCCA4" becomes "#0DCCA4".
                    mask.setBackgroundColor(Color.parseColor(color.toString()));
                }

            }
        });
        ArrayList<String> colors = CollectionsKt.arrayListOf(new String[]{"000000", "FF4D4D", "FFB400", "0DCCA4", "00CCFF", "5A5ADA"});
        // The spacing lives in an IntRef because SpacingDecoration keeps this same reference and
        // reads it on each layout pass.
        Ref.IntRef spacing = new Ref.IntRef();
        // Share the width left beside the margins and the swatches among the gaps, with a fallback when it runs out
        spacing.element = (ScreenUtils.getScreenWidth() - this.dpToPx(76.0F) - colors.size() * this.dpToPx(32.0F)) / 5;
        // Worked case, assuming 3 px per dp on a 1080 px screen: 1080 - 228 - 6*96 = 276, and 276
        // / 5 = 55 px by integer division. A narrower screen that gives 0 or less falls back to 25
        // dp.
        if (spacing.element <= 0) {
            spacing.element = this.dpToPx(25.0F);
        }

        ((RecyclerView) this._$_findCachedViewById(R.id.channel_cover_color_list)).addItemDecoration(new SpacingDecoration(spacing));
        baseAdapter = this.channelCoverColorAdapter;
        // Position 0 starts selected, and coverColor and the mask below are set to that same first
        // entry so the state agrees before any tap.
        baseAdapter.setSelectedPosition(0);
        ChannelCoverColorAdapter colorAdapter = this.channelCoverColorAdapter;
        colorAdapter.setColors(colors);
        this.coverColor = colors.get(0);
        StringBuilder maskColor = new StringBuilder();
        maskColor.append('#');
        maskColor.append(this.coverColor);
        this._$_findCachedViewById(R.id.channel_name_cover_img_mask).setBackgroundColor(Color.parseColor(maskColor.toString()));
        // Runs after the default colour is applied, so edit mode changes only the cover image,
        // name and title.
        this.fillEditView();
        EditText nameEdit = (EditText) this._$_findCachedViewById(R.id.channel_name_edit);
        // Applied after fillEditView has set any existing name, so that text is not cut to 40
        // characters. Only later edits are limited.
        nameEdit.setFilters(new InputFilter[]{InputFilters.maxLength(40)});
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns the view for id from the cache and calls findViewById on a miss. A null lookup
     * result is stored too, so such ids are searched again on each call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    public final void setThemeId(long themeId) {
    }

    /**
     * Launch helpers held by the static companion field.
     */
    public static final class Companion {
        // Default-argument bridge: bit 4 of the mask means no channel was given
        public static void start$default(NewChannelctivity.Companion companion, AppBaseActivity context, AppBaseActivity.ActivityResultCallback callBack, VoiceChannel channel, int mask, Object marker) {
            companion.start(context, callBack, (mask & 4) != 0 ? null : channel);
        }

        /**
         * Starts the screen through startActivityForCallback with request code 2100 and the given
         * callback. The "channel" extra is added only for a non-null channel, which puts the
         * screen in edit mode.
         */
        public final void start(AppBaseActivity context, AppBaseActivity.ActivityResultCallback callBack, VoiceChannel channel) {
            Intent intent = new Intent(context, NewChannelctivity.class);
            if (channel != null) {
                intent.putExtra("channel", channel);
            }

            context.startActivityForCallback(intent, 2100, callBack);
        }

        private Companion() {
        }

        /**
         * Public constructor used by the companion field initializer; it ignores the marker.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
