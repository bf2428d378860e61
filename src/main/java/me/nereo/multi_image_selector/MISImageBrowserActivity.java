/*
 * Shows a swipeable full-screen preview of a list of media items and, in select mode, lets the
 * user tick items and return their paths to the caller. onCreate reads the mode flags, then
 * initViews finds the views, bindListeners wires clicks and page changes, and initData loads the
 * list from the intent or from the selector fragment's shared list and sets up the pager. Page
 * changes update currentPosition, which the select icon, the numbered checkmark and the
 * selected-items strip all read. In view mode a long press on an image offers saving, which checks
 * storage permission and may burn a watermark into a still image or into every frame of a GIF
 * first.
 */
package me.nereo.multi_image_selector;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.veltetro.base.dlg.FcRCDlg;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.base.ui.BaseActivity;
import com.veltetro.base.util.FileUtils;
import com.veltetro.base.util.ImageSaver;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.PermissionUtils;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.base.view.dialog.ActionSheet;
import com.veltetro.base.view.dialog.ActionSheetListener;
import com.veltetro.video.AudioFocusHelper;
import com.github.piasy.biv.metadata.ImageInfoExtractor;
import com.github.piasy.biv.view.BigImageView;

import app.common.util.WatermarkUtils;
import app.common.util.gif.GifDecoder;
import app.common.util.gif.GifEncoder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.nereo.multi_image_selector.adapter.PreviewPagerAdapter;
import me.nereo.multi_image_selector.adapter.SelectedImgAdapter;
import me.nereo.multi_image_selector.bean.MISImageBean;
import me.nereo.multi_image_selector.utils.SystemBarUtils;
import me.nereo.multi_image_selector.view.MISScrollViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

/**
 * The activity is its own page-change and click listener, so onPageSelected and onClick drive all
 * selection and title updates.
 */
public class MISImageBrowserActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private MISScrollViewPager viewPager;
    private PreviewPagerAdapter imageAdapter;

    ImageView selectIcon;
    LinearLayout backLayout;
    private View bottomBlurBackground;
    private TextView selectCountText;
    private View titleLayout;
    private TextView titleText;
    private TextView bottomButton;
    private MagicIndicator indicator;
    private RecyclerView selectedList;
    private TextView checkmarkText;

    /**
     * Items shown in the pager. Each item's selected flag and selectedTime are changed in place
     * when the user toggles selection, so when this is MultiImageSelectorFragment.IMAGE_DATA_LIST
     * the changes show in that shared list too.
     */
    List<MISImageBean> imageList;
    /**
     * Index of the page in view; clamped in initData and reset from the pager on every page change
     * and select click.
     */
    private int currentPosition;
    private int imageCount;

    /**
     * Stays false until the first onResume finishes, so resumeVideo skips resuming playback on the
     * activity's initial start.
     */
    protected boolean hasPaused = false;
    /**
     * Number of selected items, kept in step with selectedImages by initData and onClick; drives
     * the limit check and the next-step button text.
     */
    private int selectedCount;
    /**
     * Upper bound on selected still images, from the "max_select_count" extra with a default of 3;
     * videos are limited to one through hasVideoSelected instead.
     */
    private int maxSelectCount;
    /**
     * Selected items in the order they were picked; an item's position here plus one is the number
     * shown on the checkmark.
     */
    private ArrayList<MISImageBean> selectedImages = new ArrayList<>();
    private SelectedImgAdapter selectedAdapter;
    /**
     * True while a video is selected; a video can't be combined with any other item, so this
     * blocks both a second video and any image.
     */
    private boolean hasVideoSelected = false;
    private boolean showBottomButton = false;
    private String titlePrefix = "";
    private String waterMarkText;
    /**
     * From the "select_mode" extra; when false the activity is a plain viewer with a page-counter
     * title instead of selection controls.
     */
    private boolean selectMode = true;


    /**
     * Creates the thumbnail strip adapter lazily and attaches it with a horizontal layout manager
     * once; later calls return the same instance. Tapping a thumbnail looks the item up in
     * imageList and moves the pager there, and does nothing if the item isn't in that list.
     */
    private SelectedImgAdapter getSelectedAdapter() {
        if (selectedAdapter == null) {
            selectedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            selectedAdapter = new SelectedImgAdapter(this);
            selectedAdapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {
                @Override
                public void onItemClick2(int position, Object data) {
                    MISImageBean item = (MISImageBean) data;
                    int index = imageList.indexOf(item);
                    if (index > -1) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            selectedList.setAdapter(selectedAdapter);
        }
        return selectedAdapter;
    }

    /**
     * Must run after initViews, since it sets up the pager, indicator and strip found there. With
     * more than one item, view mode gets tap handling plus, when no bottom button is shown, a dot
     * indicator and long-press save, while select mode fills the strip instead. A single item
     * always gets the tap handler and the strip, plus long-press save when no bottom button is
     * shown.
     */
    private void initData() {
        maxSelectCount = getIntent().getIntExtra("max_select_count", 3);
        currentPosition = getIntent().getIntExtra("position", 0);

        // A negative "position" extra would otherwise make updateCurrentSelection and the title
        // read an invalid index.
        if (currentPosition < 0) {
            currentPosition = 0;
        }

        // Lists from the built-in selector are shared through a static field rather than carried
        // in the intent.
        if (getIntent().getBooleanExtra("from_inner_image_selector", false)) {
            imageList = MultiImageSelectorFragment.IMAGE_DATA_LIST;
        } else {
            Serializable obj = getIntent().getSerializableExtra("media");
            imageList = (List<MISImageBean>) obj;
        }

        waterMarkText = getIntent().getStringExtra("water_mark_text");

        // Rebuilds selection state from the items' flags, so a list with pre-selected items opens
        // with the counter, strip and video lock already set.
        if (imageList != null) {
            for (MISImageBean item : imageList) {
                if (item.selected) {
                    selectedImages.add(item);
                    selectedCount++;
                    if (item.isVideo) {
                        hasVideoSelected = true;
                    }
                }
            }

            // Sorts ascending by selectedTime so the earliest pick comes first; for example, items
            // picked at 500 and 300 end up with the 300 item at position 0 and checkmark "1".
            Collections.sort(selectedImages, new Comparator<MISImageBean>() {
                @Override
                public int compare(MISImageBean o1, MISImageBean o2) {
                    long time1 = o1.selectedTime;
                    long time2 = o2.selectedTime;
                    if (time1 == time2) {
                        return 0;
                    } else if (time2 > time1) {
                        return -1;
                    }
                    return 1;
                }
            });
        }

        imageCount = imageList.size();
        // A position above the item count is pulled back to the last index; for example, position
        // 12 with 10 items becomes 9.
        if (currentPosition > imageCount) {
            currentPosition = imageCount - 1;
        }
        if (imageCount > 1) {
            imageAdapter = new PreviewPagerAdapter(this, imageList, viewPager);
            viewPager.setAdapter(imageAdapter);
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
            viewPager.setCurrentItem(currentPosition, false);
            // In view mode a tap either toggles the title bar and bottom button together or, when
            // no bottom button is shown, closes the viewer.
            if (!selectMode) {
                imageAdapter.setOnImageClickListener(new PreviewPagerAdapter.OnImageClickListener() {
                    @Override
                    public void onImageClick(int position) {
                        if (showBottomButton) {
                            if (titleLayout.getVisibility() == View.VISIBLE) {
                                titleLayout.setVisibility(View.GONE);
                                bottomButton.setVisibility(View.GONE);
                            } else {
                                titleLayout.setVisibility(View.VISIBLE);
                                bottomButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            finish();
                        }
                    }
                });
                // Without a bottom button the viewer shows one dot per item, bound to the pager so
                // it follows swipes, and a long press opens a sheet whose only item, index 0,
                // saves the image.
                if (!showBottomButton) {
                    CircleNavigator circleNavigator = new CircleNavigator(this);
                    circleNavigator.setCircleCount(imageCount);
                    circleNavigator.setRadius(10);
                    circleNavigator.setCircleColor(getColorCompat(R.color.white));
                    indicator.setNavigator(circleNavigator);
                    net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicator, viewPager);

                    imageAdapter.setOnImageLongClickListener(new PreviewPagerAdapter.OnImageLongClickListener() {
                        @Override
                        public void onImageLongClick(int position, BigImageView mBigImageView) {
                            new ActionSheet(null, null, getString(R.string.cancel), new String[]{getString(R.string.save_img)}, null, MISImageBrowserActivity.this, ActionSheet.ActionSheetStyle.ActionSheet, new ActionSheetListener() {
                                @Override
                                public void onItemClick(Object sender, int index) {
                                    if (index == 0) {
                                        saveImage(mBigImageView);
                                    }
                                }

                            }).show();
                        }

                    });
                }
            } else {
                // Select mode fills the strip with the sorted selection, shows its background only
                // when something is selected, and highlights the current item.
                getSelectedAdapter().setImages(selectedImages);
                bottomBlurBackground.setVisibility(selectedImages.isEmpty() ? View.GONE : View.VISIBLE);
                updateCurrentSelection();
            }
        }

        // The single-item path sets the tap handler before attaching the adapter and fills the
        // strip regardless of selectMode.
        if (imageCount == 1) {
            imageAdapter = new PreviewPagerAdapter(this, imageList, viewPager);
            imageAdapter.setOnImageClickListener(new PreviewPagerAdapter.OnImageClickListener() {
                @Override
                public void onImageClick(int position) {
                    if (showBottomButton) {
                        if (titleLayout.getVisibility() == View.VISIBLE) {
                            titleLayout.setVisibility(View.GONE);
                            bottomButton.setVisibility(View.GONE);
                        } else {
                            titleLayout.setVisibility(View.VISIBLE);
                            bottomButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        finish();
                    }
                }
            });
            if (!showBottomButton) {
                imageAdapter.setOnImageLongClickListener(new PreviewPagerAdapter.OnImageLongClickListener() {
                    @Override
                    public void onImageLongClick(int position, BigImageView mBigImageView) {
                        new ActionSheet(null, null, getString(R.string.cancel), new String[]{getString(R.string.save_img)}, null, MISImageBrowserActivity.this, ActionSheet.ActionSheetStyle.ActionSheet, new ActionSheetListener() {
                            @Override
                            public void onItemClick(Object sender, int index) {
                                if (index == 0) {
                                    saveImage(mBigImageView);
                                }
                            }

                        }).show();
                    }
                });
            }

            viewPager.setAdapter(imageAdapter);
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
            viewPager.setCurrentItem(currentPosition, false);

            getSelectedAdapter().setImages(selectedImages);
            bottomBlurBackground.setVisibility(selectedImages.isEmpty() ? View.GONE : View.VISIBLE);
            updateCurrentSelection();
        }

        // The title is the prefix, a space, then the 1-based page over the total; for example,
        // page index 2 of 10 gives prefix + " 3/10".
        if (!selectMode) {
            titleText.setText(titlePrefix + " " + (currentPosition + 1) + "/" + imageCount);
        } else {
            updateSelectCount();
        }
    }

    /**
     * Routes every click and page change to this activity's onClick and onPage methods; the
     * "cancel" view is handled the same as the back view.
     */
    private void bindListeners() {
        viewPager.setOnPageChangeListener(this);
        selectIcon.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        selectCountText.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * Must run before bindListeners and initData, which use the fields set here. In view mode the
     * select icon and title bar start hidden; the strip background always starts hidden and is
     * shown once a selection exists.
     */
    private void initViews() {
        viewPager = (MISScrollViewPager) findViewById(R.id.mis_imagebrowser_svp_pager);
        selectIcon = (ImageView) findViewById(R.id.mis_select);
        backLayout = (LinearLayout) findViewById(R.id.mis_back);
        bottomBlurBackground = findViewById(R.id.bottom_blur_background);
        selectCountText = (TextView) findViewById(R.id.mis_select_count);
        titleLayout = findViewById(R.id.title_layout);
        titleText = (TextView) findViewById(R.id.title);
        bottomButton = (TextView) findViewById(R.id.btm_btn);
        indicator = (MagicIndicator) findViewById(R.id.preview_indicator);
        selectedList = (RecyclerView) findViewById(R.id.selected_list);
        checkmarkText = (TextView) findViewById(R.id.checkmark_text);

        if (!selectMode) {
            selectIcon.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        }

        bottomBlurBackground.setVisibility(View.GONE);
    }

    /**
     * Saves the file at imagePath. With no watermark text the file is saved as is; a GIF (type 1)
     * is re-encoded in the background by saveWaterMarkGif; any other image is decoded and
     * watermarked, and if that yields null the unmarked file is saved instead.
     */
    private void shareImage() {
        if (TextUtils.isEmpty(waterMarkText)) {
            ImageSaver.saveImage(this, imagePath, getFileName(imagePath), false, "lightyear");
            return;
        }

        int type = ImageInfoExtractor.getImageType(new File(imagePath));
        // 1: GIF
        if (type == 1) {
            saveWaterMarkGif();
            return;
        }

        //静态图
        Bitmap waterMarkBitmap = createWaterMarkBitmap();
        if (waterMarkBitmap != null) {
            ImageSaver.saveImage(this, waterMarkBitmap, null, "lightyear");
        } else {
            ImageSaver.saveImage(this, imagePath, getFileName(imagePath), false, "lightyear");
        }
    }

    /**
     * Highlights the current item's path in the strip and, when the current item is selected,
     * shows its 1-based pick number on the checkmark. The scroll is posted so the strip moves only
     * after it has handled the list the caller just set.
     */
    private void updateCurrentSelection() {
        if (currentPosition < 0) {
            return;
        }

        getSelectedAdapter().setSelectedPath(imageList.get(currentPosition).path);
        final int index = selectedImages.indexOf(imageList.get(currentPosition));
        if (index >= 0) {
            checkmarkText.setText("" + (index + 1));
            Logger.debug("MISBrowser", "setSeletedIndex:" + index);
            selectedList.post(new Runnable() {
                @Override
                public void run() {
                    selectedList.smoothScrollToPosition(index);
                }
            });
        }
    }

    boolean firstPage = true;

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    /**
     * When a swipe settles, the dot indicator is hidden 800 ms later, with the delayed task queued
     * through selectIcon.
     */
    @Override
    public void onPageScrollStateChanged(int i) {
        if (i == ViewPager.SCROLL_STATE_IDLE) {
            selectIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    indicator.setVisibility(View.GONE);
                }
            }, 800);
        }
    }

    /**
     * Hides the indicator at once, stores the new page, refreshes the icon and counter from that
     * item's flag, then updates either the page title or the strip. The modulo keeps the lookup
     * inside imageList if the pager reports an index past its size.
     */
    @Override
    public void onPageSelected(int i) {
        indicator.setVisibility(View.GONE);
        currentPosition = i;
        updateSelectState(imageList.get(i % imageList.size()).selected);
        if (firstPage) {
            firstPage = false;
        }
        if (!selectMode) {
            titleText.setText(titlePrefix + " " + (currentPosition + 1) + "/" + imageCount);
        } else {
            updateCurrentSelection();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mis_select) {
            //选择状态的改变
            currentPosition = viewPager.getCurrentItem() % imageCount;
            if (currentPosition >= imageList.size()) {
                return;
            }

            // A video may be selected only when nothing else is; an image only when no video is
            // selected and the count stays within maxSelectCount. For example, with a limit of 3
            // and 3 already picked, 3 + 1 > 3 shows the limit dialog and leaves the item
            // unselected.
            MISImageBean img = imageList.get(currentPosition);
            boolean isSelected = !img.selected;
            if (isSelected) {
                if (img.isVideo) {
                    if (hasVideoSelected) {
                        showDialog(getString(R.string.one_video_only));
                        return;
                    }
                    if (selectedCount > 0) {
                        showDialog(getString(R.string.video_image_confilict));
                        return;
                    }
                    hasVideoSelected = true;
                } else {
                    if (hasVideoSelected) {
                        showDialog(getString(R.string.video_image_confilict));
                        return;
                    }
                    if (selectedCount + 1 > maxSelectCount) {
                        showDialog(getString(R.string.msg_amount_limit, maxSelectCount));
                        return;
                    }
                }

                // The timestamp is what initData's sort uses to restore pick order when the list
                // is opened again.
                img.selectedTime = System.currentTimeMillis();
                selectedCount++;
                selectedImages.add(img);
            } else {
                if (img.isVideo) {
                    hasVideoSelected = false;
                }
                selectedCount--;
                selectedImages.remove(img);
            }

            // The flag is set only after every check passes, so a rejected selection leaves the
            // item unchanged.
            img.selected = isSelected;
            updateSelectState(isSelected);
            getSelectedAdapter().setImages(selectedImages);
            bottomBlurBackground.setVisibility(selectedImages.isEmpty() ? View.GONE : View.VISIBLE);
            updateCurrentSelection();
        } else if (view.getId() == R.id.mis_back || view.getId() == R.id.cancel) {
            onBackPressed();
        } else if (view.getId() == R.id.mis_select_count) {
            // Confirms the selection: returns the selected paths under "M_LIST" and, unlike the
            // back path, also sets "finish" to true.
            Intent i = new Intent();
            i.putStringArrayListExtra("M_LIST", getSelectedPaths());
            i.putExtra("finish", true);
            setResult(RESULT_OK, i);
            finish();
        } else if (view.getId() == R.id.btm_btn) {
            // Returns only the index of the page in view under "select_position", with no path
            // list.
            Intent i = new Intent();
            i.putExtra("select_position", currentPosition);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    /**
     * Switches the icon drawable and the checkmark visibility together, then refreshes the counter
     * so all three reflect the same state.
     */
    private void updateSelectState(boolean isSelected) {
        if (isSelected) {
            selectIcon.setImageResource(R.drawable.btn_selected);
            checkmarkText.setVisibility(View.VISIBLE);
        } else {
            selectIcon.setImageResource(R.drawable.btn_unselected);
            checkmarkText.setVisibility(View.GONE);
        }
        updateSelectCount();
    }

    /**
     * The next-step button is disabled at zero; otherwise its text includes the count, for example
     * 2 selected passes 2 to the next_step2 format.
     */
    private void updateSelectCount() {
        selectCountText.setEnabled(selectedCount > 0);
        selectCountText.setText(selectedCount == 0 ? getString(R.string.next_step) : getString(R.string.next_step2, selectedCount));
    }

    /**
     * Paths in pick order, matching the checkmark numbers.
     */
    ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (MISImageBean item : selectedImages) {
            paths.add(item.path);
        }
        return paths;
    }

    /**
     * The mode flags are read before initViews and initData because both branch on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.apply(this);
        setContentView(R.layout.activity_mis_imagebrowser);
        selectMode = getIntent().getBooleanExtra("select_mode", true);
        showBottomButton = getIntent().getBooleanExtra("btmSelectBtnShow", false);
        titlePrefix = ToastUtils.formatPrefix(getIntent().getStringExtra("title_pre"));
        initViews();
        bindListeners();
        initData();

        afterCreate();
    }

    @Override
    public void finish() {
        // Replaces the default exit animation with a centered fade for every path that closes this
        // activity.
        super.finish();
        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
    }

    /**
     * In select mode back always returns the current selection as the result. In view mode, if the
     * video player handles the back press, audio focus is released and the activity stays open;
     * otherwise it closes normally, and player errors are printed and ignored.
     */
    @Override
    public void onBackPressed() {
        if (selectMode) {
            Intent i = new Intent();
            i.putStringArrayListExtra("M_LIST", getSelectedPaths());
            setResult(RESULT_OK, i);
            finish();
        } else {
            try {
                if (JZVideoPlayer.backPress()) {
                    AudioFocusHelper.abandonFocus();
                    return;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    /**
     * Clears saved playback progress and pauses playback; each call has its own try so a failure
     * in the first still lets the second run.
     */
    public void pauseVideo() {
        try {
            JZVideoPlayer.clearSavedProgress(this, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            JZVideoPlayer.goOnPlayOnPause();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeVideo();
    }

    /**
     * Resumes playback only on resumes after the first, since the initial onResume follows
     * onCreate with nothing paused yet.
     */
    public void resumeVideo() {
        if (hasPaused) {
            try {
                JZVideoPlayer.goOnPlayOnResume();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        hasPaused = true;
    }


    /**
     * Releases all players unless the current player's currentScreen is 2; any player error is
     * printed and ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            JZVideoPlayer current = JZVideoPlayerManager.getCurrentJzvd();
            if (current != null && current.currentScreen != 2) {
                JZVideoPlayer.releaseAllVideos();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks only the extension from the detected type: 1 gives ".gif", 2 or 3 give ".webp",
     * anything else ".png"; the base name is always "_fun_".
     */
    public String getFileName(String path) {
        int type = ImageInfoExtractor.getImageType(new File(path));
        if (type == 2 || type == 3) {
            return "_fun_" + ".webp";
        } else if (type == 1) {
            return "_fun_" + ".gif";
        } else {
            return "_fun_" + ".png";
        }
    }

    /**
     * Path of the downloaded file to save; set by saveImage and read later by the permission
     * callback and the background GIF task.
     */
    String imagePath;

    /**
     * Requires the viewer to have a downloaded file. Without storage permission it asks first and
     * saves in the callback only if permission was granted and a path is still set.
     */
    private void saveImage(BigImageView mBigImageView) {
        if (mBigImageView.getCurrentImageFile() == null) {
            ToastUtils.show(R.string.img_not_downloaded);
            return;
        }

        imagePath = mBigImageView.getCurrentImageFile().getAbsolutePath();
        if (PermissionUtils.hasPermission(this)) {
            shareImage();
        } else {
            PermissionUtils.requestPermission(this, 1, new PermissionCallback() {
                @Override
                public void onPermissionResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
                    if (PermissionUtils.hasPermission(MISImageBrowserActivity.this) && !TextUtils.isEmpty(imagePath)) {
                        shareImage();
                    }
                }
            });
        }
    }

    /**
     * One dialog is reused for every rule message; each call resets its text and OK handler.
     */
    FcRCDlg dialog;

    private void showDialog(String content) {
        if (dialog == null) {
            dialog = new FcRCDlg(this);
        }
        dialog.setDescText(content);
        dialog.setOkButton(getString(R.string.i_know), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.hideCancelButton();
        dialog.show();
    }

    /**
     * Returns null when the watermark text is empty or any step throws, which makes shareImage
     * fall back to the original file.
     */
    private Bitmap createWaterMarkBitmap() {
        try {
            Bitmap src = BitmapFactory.decodeFile(imagePath);
            if (!TextUtils.isEmpty(waterMarkText)) {
                src = WatermarkUtils.drawWaterMark(src, waterMarkText, R.drawable.ic_water_mark_app);
                return src;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Used on each GIF frame; on failure the unmarked frame is returned so one bad frame doesn't
     * stop the encoding.
     */
    private Bitmap addWaterMark(Bitmap src) {
        try {
            src = WatermarkUtils.drawWaterMark(src, waterMarkText, R.drawable.ic_water_mark_app);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return src;
    }

    // Re-encodes the GIF with a watermark on every frame, then saves it
    private void saveWaterMarkGif() {
        final long startTime = System.currentTimeMillis();
        Logger.debug("MISBrowser", "waterMarkGif2:start " + startTime);
        showLoading();
        // Runs on an io thread and delivers results on the main thread. The output goes into the
        // "lightyear" folder under FileUtils.getDir, named by getFileName; every non-null decoded
        // frame gets the watermark, and the decoder's single delay value is applied to the whole
        // output.
        Observable<String> stringObservable = Observable.<String>create(emitter -> {
            FileOutputStream fos = null;
            FileInputStream fis = null;
            String resultPath = null;
            File file = null;
            GifEncoder encoder = null;
            try {
                File dir = new File(FileUtils.getDir(MISImageBrowserActivity.this), "lightyear");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file = new File(dir, getFileName(imagePath));
                fos = new FileOutputStream(file);

                GifDecoder d = new GifDecoder();
                File gifFile = new File(imagePath);
                fis = new FileInputStream(gifFile);
                d.read(fis, (int) gifFile.length());
                encoder = new GifEncoder();
                encoder.start(fos);
                encoder.setRepeat(0);
                int delay = d.getDelay();
                encoder.setDelay(delay);
                int frameCount = d.getFrameCount();
                Logger.debug("MISBrowser", "gif framecount:" + frameCount);
                for (int i = 0; i < frameCount; i++) {
                    d.advance();
                    Bitmap frame = d.getFrame();
                    if (frame != null) {
                        encoder.addFrame(addWaterMark(frame));
                    }
                }
                Logger.debug("MISBrowser", "waterMarkGif2:end " + (System.currentTimeMillis() - startTime));
                resultPath = file.getAbsolutePath();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                emitter.onError(throwable);
            } finally {
                try {
                    if (encoder != null) {
                        encoder.finish();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                FileUtils.closeQuietly(fos);
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // resultPath is set only after the last frame, so the path of a partly written
                // file is never emitted.
                if (resultPath != null) {
                    emitter.onNext(resultPath);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        // A successful result saves the new watermarked file; an error saves the original unmarked
        // file instead. Either way the loading indicator shown at the start is dismissed.
        DisposableObserver<String> observer = new DisposableObserver<String>() {
            @Override
            public void onNext(String path) {
                if (!TextUtils.isEmpty(path)) {
                    ImageSaver.saveImage(MISImageBrowserActivity.this, path, getFileName(path), true, "lightyear");
                } else {
                    ImageSaver.saveImage(MISImageBrowserActivity.this, imagePath, getFileName(imagePath), false, "lightyear");
                }
            }

            @Override
            public void onError(Throwable e) {
                ImageSaver.saveImage(MISImageBrowserActivity.this, imagePath, getFileName(imagePath), false, "lightyear");
                dismissLoading();
            }

            @Override
            public void onComplete() {
                // The loading indicator shown at the start is hidden here, or in onError.
                dismissLoading();
            }
        };

        stringObservable.subscribeWith(observer);
        addDisposable((Disposable) observer);
    }

}
