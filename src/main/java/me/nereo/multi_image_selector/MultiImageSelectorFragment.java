/*
 * Loads device images, and optionally videos, from the media store into a three-column grid,
 * groups them by parent directory for a folder popup, and tracks what the user picks.
 * onActivityCreated starts the all-media loader, and onCreateLoader builds the query.
 * onLoadFinished passes the cursor to a background thread, where handleData builds the Media list
 * and folder list and then posts adapter updates to the main thread. Selection state lives in
 * resultList and selectedVideo; selectImageFromGrid changes it, and so does the result from the
 * image browser. The host activity must implement SelectCallback, and the fragment needs
 * arguments, because onViewCreated reads them without a null check.
 */
package me.nereo.multi_image_selector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.dlg.FcRCDlg;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.PermissionUtils;

import app.util.CommonUtils;
import app.common.util.ThreadUtils;

import io.reactivex.functions.Action;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import me.nereo.multi_image_selector.adapter.FolderAdapter;
import me.nereo.multi_image_selector.adapter.MediaGridAdapter;
import me.nereo.multi_image_selector.bean.ImageFolder;
import me.nereo.multi_image_selector.bean.MISImageBean;
import me.nereo.multi_image_selector.bean.Media;
import me.nereo.multi_image_selector.utils.ScreenUtils;
import me.nereo.multi_image_selector.utils.ImageFileUtils;

/**
 * Image Selector Fragment
 */
public class MultiImageSelectorFragment extends Fragment implements Serializable {

    private static final String TAG = "MultiImageSelector";

    /** 最大图片选择次数，int类型 */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    /** 图片选择模式，int类型 */
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    /** 默认选择的数据集 */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_result";
    /** 是否显示短视频 */
    public static final String EXTRA_SHOW_VIDEO = "show_video";
    /** 是否显示gif */
    public static final String EXTRA_SHOW_GIF = "show_gif";

    /** 是否是feed流的工具栏 */
    public static final String EXTRA_SHOW_FEED_TOOL = "show_feed_tool";
    /**
     * Read as an int in onViewCreated, defaulting to 0, and handed to the grid adapter through
     * setPreset.
     */
    public static final String EXTRA_SHOW_SUBJECT_TOOL = "EXTRA_TOOL_TYPE";

    public static final String MIS_ACTION_CLICK_PHOTO = "MIS_ACTION_CLICK_PHOTO";

    /** 单选 */
    public static final int MODE_SINGLE = 0;
    /** 多选 */
    public static final int MODE_MULTI = 1;
    private final static int REQUEST_CAMERA = 100;
    /** 查看所有大图 */
    public static final int REQUEST_BROWERIMAGE_ALL = 4;


    /**
     * Filled by borwerImageFromMIS just before the browser activity starts, and cleared in
     * onDestroy or after a browser result. Because it is static, it outlives this fragment
     * instance until one of those clears it.
     */
    public static ArrayList<MISImageBean> IMAGE_DATA_LIST;

    private boolean mIsShowFeedTool = false;
    private boolean isShowVideo = false;
    private boolean isShowGif = true;
    /**
     * True while a video is in resultList. In multi mode a video may only be chosen alone, so this
     * flag blocks both a second video and any image.
     */
    private boolean selectedVideo = false;

    /**
     * Columns are read by array position in handleData and onCreateLoader: 0 path, 1 name, 2 date
     * added, 3 media type, 4 size. Reordering the array changes what those reads return.
     */
    private static final String[] MEDIA_PROJECTION = { MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.PARENT};


    /**
     * Loader ids: LOADER_ALL queries all matching media, while LOADER_CATEGORY also needs a "path"
     * string in its args bundle.
     */
    private static final int LOADER_ALL = 0;
    private static final int LOADER_CATEGORY = 1;

    private MediaGridAdapter mImageAdapter;
    private FolderAdapter mFolderAdapter;

    private ListPopupWindow mFolderPopupWindow;

    private TextView mCategoryText;
    private TextView mPreviewBtn;//预览按钮
    private TextView mTimeLineText;//时间条
    private View mPopupAnchorView;

    /**
     * Upper bound on the number of selected items in multi mode. It comes from the arguments and
     * is 0 when the key is absent.
     */
    private int mDesireImageCount;

    /**
     * Selected file paths in the order they were picked. In multi mode onViewCreated replaces this
     * list with the caller's non-empty default list.
     */
    private ArrayList<String> resultList = new ArrayList<>();

    private int mGridWidth;
    private int mGridHeight;

    private int mMode;

    /**
     * Folders are built only during the first load that returns rows. Later loads skip folder
     * building, and the folder popup will not open until this is true.
     */
    private boolean hasFolderGened = false;

    private File mTmpFile;

    private SelectCallback mCallback;

    private RecyclerView mGridView;

    /**
     * Folders found on the first scan; contains and indexOf decide, through ImageFolder's
     * equality, which media share an entry.
     */
    private ArrayList<ImageFolder> mResultFolder = new ArrayList<>();


    /**
     * Media选择后回调
     */
    public interface SelectCallback {

        /**
         * 特殊条目被点击时回调
         */
        void onSpecialItemClick(int mediaType);

        /**
         * Receives the commit button view during onViewCreated, so the host can drive that button
         * itself.
         */
        void setCommitButton(TextView commit);

        /**
         * Media被选中时会回调
         */
        void onImageSelected(String path);

        /**
         * Reports whether the current selection holds a video; it is called with true on select
         * and false on deselect or when a browser result drops the video.
         */
        void onVideoSelectionChanged(boolean has);

        /**
         * 当前非图片区域被吊起相机，拍摄完成后回调
         */
        void onCameraImageTaken(File file);

        /**
         * Receives the full path list after the browser returns; finished mirrors the browser's
         * "finish" extra.
         */
        void onImagesSelected(ArrayList<String> path, boolean finished);

        /**
         * 单选时，直接传递选中图片
         */
        void onSingleImageSelected(String path);

        /**
         * 图片取消选中时会唤起
         */
        void onImageUnselected(String path);
    }

    /**
     * The popup uses the given width and 5/8 of the given height; a 1920 px screen height gives
     * 1200. Item clicks are handled through a Handler, so the adapter marks the chosen row first
     * and the grid changes 100 ms later on the main thread.
     */
    private void createPopupFolderList(int width, int height) {
        mFolderPopupWindow = new ListPopupWindow(getActivity());
        mFolderPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mFolderPopupWindow.setAdapter(mFolderAdapter);
        mFolderPopupWindow.setContentWidth(width);
        mFolderPopupWindow.setWidth(width);
        mFolderPopupWindow.setHeight(height * 5 / 8);
        mFolderPopupWindow.setAnchorView(mPopupAnchorView);
        mFolderPopupWindow.setModal(true);
        mFolderPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long l) {
                mFolderAdapter.setSelectedIndex(position);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFolderPopupWindow.dismiss();
                        // Row 0 re-queries everything through the loader. Any other row swaps in
                        // that folder's cached media without a new query.
                        if (position == 0) {
                            getActivity().getSupportLoaderManager().restartLoader(LOADER_ALL, null, mLoaderCallback);
                            mCategoryText.setText(R.string.folder_all);
                        } else {
                            ImageFolder imageFolder = (ImageFolder) adapterView.getAdapter().getItem(position);
                            if (null != imageFolder) {
                                mImageAdapter.setImages(imageFolder.images);
                                mCategoryText.setText(imageFolder.name);
                                // 设定默认选择
                                if (resultList != null && resultList.size() > 0) {
                                    // Already chosen paths are applied to the newly set image
                                    // list, so their check marks show in the folder view too.
                                    mImageAdapter.setSelectedPaths(resultList);
                                }
                            }
                        }
                        // Scrolls back to the top because the grid content has just been replaced.
                        mGridView.smoothScrollToPosition(0);

                    }
                }, 100);

            }
        });
    }

    /**
     * Catches any Throwable thrown by the query and returns null instead. handleData treats a null
     * cursor as the no-permission or empty case.
     */
    static class MyCursorLoader extends CursorLoader {
        public MyCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            super(context, uri, projection, selection, selectionArgs, sortOrder);
        }

        @Override
        public Cursor loadInBackground() {
            Cursor cursor = null;
            try {
                cursor = super.loadInBackground();
            } catch (Throwable throwable) {

            }
            return cursor;
        }
    }

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
            // Row parsing runs off the main thread, and every adapter change inside handleData is
            // posted back to the main thread.
            ThreadUtils.runInBackground(new Action() {
                @Override
                public void run() throws Exception {
                    handleData(cursor);
                }
            });
        }

        private void handleData(Cursor cursor) {
            Logger.log("lzf", "onLoadFinished");
            if (cursor != null) {
                ArrayList<Media> medias = new ArrayList<>();
                // An empty cursor posts nothing: the grid keeps its current content and
                // hasFolderGened stays false.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int retry = 0;
                    // In this do-while, continue jumps to moveToNext, so a skipped row does not
                    // end the scan.
                    do {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[0]));
                        // Rows whose file is no longer on disk are dropped and logged.
                        if (!new File(path).exists()) {
                            Log.w("onLoadFinished", path + " not exist");
                            continue;
                        }

                        // When GIFs are hidden, rows whose extracted type is 1 or 2 are skipped.
                        // If extraction throws, the error is logged and the row is kept.
                        if (!isShowGif) {
                            try {
                                int type = com.github.piasy.biv.metadata.ImageInfoExtractor.getImageType(new File(path));
                                if (type == 1 || type == 2) {
                                    continue;
                                }
                            } catch (Throwable e) {
                                Logger.logException(e);
                            }
                        }

                        String name = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[1]));
                        long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[2]));
                        int mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[3]));
                        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[4]));


                        Media media = new Media(path, name, dateTime, mediaType, size);
                        medias.add(media);

                        // The first row seen for a directory becomes its cover. Rows come sorted
                        // by date added, newest first, so the cover is that folder's newest item.
                        if (!hasFolderGened) {
                            File parentFile = new File(path).getParentFile();
                            ImageFolder imageFolder = new ImageFolder();
                            imageFolder.name = parentFile.getName();
                            imageFolder.path = parentFile.getAbsolutePath();
                            imageFolder.cover = media;

                            if (!mResultFolder.contains(imageFolder)) {
                                ArrayList<Media> mediaList = new ArrayList<>();
                                mediaList.add(media);
                                imageFolder.images = mediaList;
                                mResultFolder.add(imageFolder);
                            } else {
                                // 更新
                                ImageFolder f = mResultFolder.get(mResultFolder.indexOf(imageFolder));
                                f.images.add(media);
                                // retry counts media added to a folder that already exists during
                                // the first scan.
                                retry++;
                            }
                        }
                        // When retry equals 100, 500 or 1000, the results so far are pushed to the
                        // grid, so a large gallery shows part of its content before the scan ends.
                        if (retry == 100 || retry == 500 || retry == 1000) {
                            // Copies are posted because the background loop keeps adding to medias
                            // and mResultFolder after this point.
                            final ArrayList<Media> mediaSnapshot = new ArrayList<>(medias);
                            final ArrayList<ImageFolder> folderSnapshot = new ArrayList<>(mResultFolder);
                            ThreadUtils.runOnMainThread(new Action() {
                                @Override
                                public void run() throws Exception {
                                    mImageAdapter.setImages(mediaSnapshot);
                                    Logger.log("lzf", "on data ready");
                                    if (resultList != null && resultList.size() > 0) {
                                        mImageAdapter.setSelectedPaths(resultList);
                                    }
                                    mFolderAdapter.setFolders(folderSnapshot);

                                }
                            });
                        }
                    } while (cursor.moveToNext());
                    // The final update passes the live lists rather than copies; by then the scan
                    // has finished adding to them.
                    ThreadUtils.runOnMainThread(new Action() {
                        @Override
                        public void run() throws Exception {
                            mImageAdapter.setImages(medias);
                            Logger.log("lzf", "on data ready");
                            if (resultList != null && resultList.size() > 0) {
                                mImageAdapter.setSelectedPaths(resultList);
                            }
                            mFolderAdapter.setFolders(mResultFolder);

                        }
                    });

                    // Set after the final post is queued, which makes later loads skip folder
                    // building.
                    hasFolderGened = true;

                }
            } else {
                // A null cursor comes from a failed query. Without storage permission, the grid
                // shows one special item with type -6, which selectImageFromGrid turns into a
                // permission request; otherwise it shows no images.
                ThreadUtils.runOnMainThread(new Action() {
                    @Override
                    public void run() throws Exception {
                        boolean b = PermissionUtils.hasStoragePermission(getActivity());
                        if (!b) {
                            ArrayList<Media> images = new ArrayList<>();
                            images.add(Media.createSpecial(-6, R.drawable.ic_feed_sel_no_permission, BaseApplication.getInstance().getString(R.string.no_gallery_permission)));
                            mImageAdapter.setImages(images);
                        } else {
                            mImageAdapter.setImages(null);
                        }
                    }
                });
            }
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            Logger.log("lzf", "onCreateLoader");
            String selection = null;
            String[] selectionArgs = null;

            // With videos shown, the result is "media_type=1 OR media_type=3", using the
            // platform's image and video type constants.
            selection = MEDIA_PROJECTION[3] + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            if (isShowVideo) {
                selection += " OR " + MEDIA_PROJECTION[3] + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            }

            // All queries target the external volume's Files table, so images and videos come from
            // one query, sorted by date added with the newest first.
            Uri uri = MediaStore.Files.getContentUri("external");

            if (id == LOADER_ALL) {
                return new MyCursorLoader(getActivity(), uri, MEDIA_PROJECTION, selection, selectionArgs, MEDIA_PROJECTION[2] + " DESC");
            } else if (id == LOADER_CATEGORY) {
                // The OR clause is parenthesized so that the path filter applies to both media
                // types. Any path containing args "path" as a substring matches, subdirectories
                // included.
                selection = "(" + selection + ")" + " and " + MEDIA_PROJECTION[0] + " like ?";
                selectionArgs = new String[]{"%" + args.getString("path") + "%"};
                return new MyCursorLoader(getActivity(), uri, MEDIA_PROJECTION, selection, selectionArgs, MEDIA_PROJECTION[2] + " DESC");
            }

            // Any id other than the two loader constants gets no loader.
            return null;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    FcRCDlg tooLongDlg;

    /**
     * 展示多选校验失败的弹窗
     *
     * @param msg
     */
    private void showTooLongDlg(String msg) {
        // The dialog is created once and reused; each call only resets its text and OK button.
        if (tooLongDlg == null) {
            tooLongDlg = new FcRCDlg(getActivity());
        }
        tooLongDlg.setDescText(msg);
        tooLongDlg.setOkButton(getString(R.string.i_know), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tooLongDlg.dismiss();
            }
        });
        tooLongDlg.hideCancelButton();
        tooLongDlg.show();
    }

    /**
     * 打开图片浏览器
     */
    public void borwerImageFromMIS(int index) {
        // Only multi mode opens the browser. It receives every non-special grid item, each marked
        // selected, with its selection time, when its path is in resultList. It also gets the max
        // count and the tapped index.
        if (mMode == MODE_MULTI) {
            Intent intent = new Intent(getActivity(), MISImageBrowserActivity.class);
            ArrayList<Media> allData = mImageAdapter.getImages();
            IMAGE_DATA_LIST = new ArrayList<>();
            if (allData != null) {
                for (Media media : allData) {
                    if (media.isSpecial()) {
                        continue;
                    }
                    MISImageBean image = new MISImageBean();
                    String originUrl = media.path;
                    image.path = originUrl;
                    if (resultList != null && resultList.contains(originUrl)) {
                        image.selected = true;
                        image.selectedTime = media.selectedTime;
                    }
                    image.isVideo = media.isVideo();
                    IMAGE_DATA_LIST.add(image);
                }
            }
            intent.putExtra(EXTRA_SELECT_COUNT, mDesireImageCount);
            intent.putExtra("position", index);
            intent.putExtra("from_inner_image_selector", true);
            startActivityForResult(intent, REQUEST_BROWERIMAGE_ALL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multi_image, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static list so that it does not hold this screen's data after the
        // fragment is gone.
        if (IMAGE_DATA_LIST != null) {
            IMAGE_DATA_LIST.clear();
            IMAGE_DATA_LIST = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing keys read as 0, which means MODE_SINGLE and a max count of 0.
        mDesireImageCount = getArguments().getInt(EXTRA_SELECT_COUNT);
        mMode = getArguments().getInt(EXTRA_SELECT_MODE);

        if (mMode == MODE_MULTI) {
            // A default selection is honored only in multi mode, and only when it is non-empty.
            ArrayList<String> tmp = getArguments().getStringArrayList(EXTRA_DEFAULT_SELECTED_LIST);
            if (tmp != null && tmp.size() > 0) {
                resultList = tmp;
            }
        }
        mIsShowFeedTool = getArguments().getBoolean(EXTRA_SHOW_FEED_TOOL, false);
        int type = getArguments().getInt(EXTRA_SHOW_SUBJECT_TOOL, 0);

        isShowVideo = getArguments().getBoolean(EXTRA_SHOW_VIDEO, false);
        isShowGif = getArguments().getBoolean(EXTRA_SHOW_GIF, true);

        mImageAdapter = new MediaGridAdapter(this, mIsShowFeedTool);
        mImageAdapter.setPreset(type);

        mImageAdapter.setShowCheckbox(mMode != MODE_MULTI ? false : true);


        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });

        // mCallback is already set at this point, because onAttach runs before onViewCreated.
        mCallback.setCommitButton((TextView) view.findViewById(R.id.commit));

        mPopupAnchorView = view.findViewById(R.id.footer);

        mTimeLineText = (TextView) view.findViewById(R.id.timeline_area);
        mTimeLineText.setVisibility(View.GONE);

        // The screen size is stored so the folder popup can be sized when it is first created.
        mGridWidth = ScreenUtils.getScreenWidth();
        mGridHeight = ScreenUtils.getScreenHeight();

        mCategoryText = (TextView) view.findViewById(R.id.category_btn);
        mCategoryText.setBackground(CommonUtils.createRoundedDrawable(R.color.color_f6f6fa, DensityUtils.dpToPx(getActivity(), 18.0F)));
        mCategoryText.setText(R.string.folder_all);
        mCategoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created on the first tap. Its dismiss listener turns the arrow back
                // down however the popup closes.
                if (mFolderPopupWindow == null) {
                    createPopupFolderList(mGridWidth, mGridHeight);
                    mFolderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mCategoryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.text_indicator_down, 0);
                        }
                    });
                }

                if (mFolderPopupWindow.isShowing()) {
                    mFolderPopupWindow.dismiss();
                } else {
                    // Before folders exist, a tap does nothing, so an empty list never opens.
                    if (!hasFolderGened) {
                        return;
                    }
                    mCategoryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.text_indicator_up, 0);
                    mFolderPopupWindow.show();
                    int index = mFolderAdapter.getSelectedIndex();
                    // The list is scrolled to one row above the selected folder, so selection 3
                    // shows row 2 at the top; row 0 stays at 0.
                    index = index == 0 ? index : index - 1;
                    ListView listView = mFolderPopupWindow.getListView();
                    listView.setSelection(index);
                }
            }
        });

        mPreviewBtn = (TextView) view.findViewById(R.id.preview);
        // Preview starts disabled unless a default selection was supplied.
        if (resultList == null || resultList.size() <= 0) {
            mPreviewBtn.setText(R.string.preview);
            mPreviewBtn.setEnabled(false);
        }

        mPreviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mGridView = (RecyclerView) view.findViewById(R.id.grid);
        mGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        mGridView.setAdapter(mImageAdapter);
        mFolderAdapter = new FolderAdapter(getActivity());

        // The grid stays empty until the loader delivers results or the null-cursor branch fills
        // it.
        mImageAdapter.setImages(null);

        // Without storage permission, a request is made here; the grant is handled in
        // onRequestPermissionsResult.
        boolean sdpersion = PermissionUtils.hasStoragePermission(this.getActivity());
        if (!sdpersion) {
            requestSdPermissioin();
        }
    }

    public void requestSdPermissioin() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 1000 is the value onRequestPermissionsResult checks for.
        requestPermissions(permissions, 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The loader is restarted only when permission is actually held after the request, so the
        // query can now return rows.
        if (requestCode == 1000
                && PermissionUtils.hasStoragePermission(this.getActivity())) {
            getActivity().getSupportLoaderManager().restartLoader(LOADER_ALL, null, mLoaderCallback);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log(TAG, "on change");
        // The popup is closed before the configuration change is passed on, since it is sized to
        // the old screen dimensions.
        if (mFolderPopupWindow != null && mFolderPopupWindow.isShowing()) {
            mFolderPopupWindow.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a loader already registered under LOADER_ALL instead of starting a new
        // query.
        getActivity().getSupportLoaderManager().initLoader(LOADER_ALL, null, mLoaderCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful capture hands the temporary file to the host. A cancelled or failed capture
        // deletes the file, so no empty file is left behind.
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                if (mTmpFile != null && mCallback != null) {
                    mCallback.onCameraImageTaken(mTmpFile);
                }
            } else {
                if (mTmpFile != null && mTmpFile.exists()) {
                    mTmpFile.delete();
                }
            }
        } else if (requestCode == REQUEST_BROWERIMAGE_ALL) {
            if (resultCode == Activity.RESULT_OK) {
                // 多选，以前页面全部清空，重新选择图片资源项
                ArrayList<String> paths = data.getStringArrayListExtra("M_LIST");
                resultList.clear();
                resultList.addAll(paths);

                ArrayList<Media> lists = new ArrayList<>();
                ArrayList<Media> allData = mImageAdapter.getImages();
                // The video flag is recomputed from the returned paths. If a video was selected
                // before and none is now, the host is told false once after the loop.
                boolean hadVideo = selectedVideo;
                selectedVideo = false;

                // Matching Media are collected in grid order and capped at the max count; with a
                // max of 9, the loop stops at the ninth match.
                for (Media media : allData) {
                    if (media.isSpecial())
                        continue;

                    if (paths.contains(media.path)) {
                        lists.add(media);
                        if (media.isVideo()) {
                            selectedVideo = true;
                            if (mCallback != null)
                                mCallback.onVideoSelectionChanged(true);
                        }
                        if (lists.size() == mDesireImageCount) {
                            break;
                        }
                    } else {
                        continue;
                    }
                }

                if (hadVideo && !selectedVideo && mCallback != null) {
                    mCallback.onVideoSelectionChanged(false);
                }
                boolean finished = data.getBooleanExtra("finish", false);
                mCallback.onImagesSelected(resultList, finished);
                // Applies the rebuilt Media list to the grid's check marks, then drops the shared
                // list now that the browser is done with it.
                mImageAdapter.setSelectedItems(lists);
                if (IMAGE_DATA_LIST != null) {
                    IMAGE_DATA_LIST.clear();
                    IMAGE_DATA_LIST = null;
                }
            }
        }
    }

    /**
     * Open camera to take a picture
     */
    private void showCameraAction() {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is started only if some activity can handle the capture intent; otherwise a
        // toast is shown and mTmpFile is left unchanged.
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // 设置系统相机拍摄照片完成后图片文件的存放地址
            mTmpFile = ImageFileUtils.createImageFile(getActivity());
            // The capture is written to this file, and onActivityResult later passes it to the
            // host or deletes it.
            Uri uri = Uri.fromFile(mTmpFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } else {
            Toast.makeText(getActivity(), getString(R.string.msg_no_camera),
                           Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement SelectCallback fails here with a
            // ClassCastException.
            mCallback = (SelectCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("The Activity must implement MultiImageSelectorFragment.Callback interface...");
        }
    }

    /**
     * Special grid items are not selectable: type -6 asks for storage permission, and any other
     * type goes to the host. In single mode only the callbacks fire and no state is kept. In multi
     * mode a tap toggles the item under the one-video-alone and max-count rules.
     */
    public void selectImageFromGrid(final Media media) {
        if (media != null) {
            if (media.isSpecial()) {
                int type = media.mediaType;
                if (type == -6) {
                    requestSdPermissioin();
                } else {
                    if (mCallback != null) {
                        mCallback.onSpecialItemClick(type);
                    }
                }
                return;
            }
            if (mMode == MODE_MULTI) {
                //选取以后的处理
                if (resultList.contains(media.path)) {
                    // Deselecting a video clears selectedVideo, since at most one video can be
                    // selected.
                    resultList.remove(media.path);
                    if (media.isVideo()) {
                        selectedVideo = false;
                        if (mCallback != null) mCallback.onVideoSelectionChanged(false);
                    }
                    if (resultList.size() != 0) {
                        mPreviewBtn.setEnabled(true);
                        // The label shows the count; with two items left it reads as the preview
                        // string followed by "(2)".
                        mPreviewBtn.setText(getResources().getString(R.string.preview) + "(" + resultList.size() + ")");
                    } else {
                        mPreviewBtn.setEnabled(false);
                        mPreviewBtn.setText(R.string.preview);
                    }
                    if (mCallback != null) {
                        mCallback.onImageUnselected(media.path);
                    }
                } else {
                    // Judge the maxNum limit
                    media.selectedTime = System.currentTimeMillis();
                    if (media.isVideo()) {// 选中了视频
                        if (selectedVideo) {
                            showTooLongDlg(getString(R.string.one_video_only));
                            return;
                        } else if (!resultList.isEmpty()) {
                            showTooLongDlg(getString(R.string.video_image_confilict));
                            return;
                        } else {
                            selectedVideo = true;
                            if (mCallback != null) mCallback.onVideoSelectionChanged(true);
                        }
                    } else {
                        if (selectedVideo) {
                            showTooLongDlg(getString(R.string.video_image_confilict));
                            return;
                        } else if (mDesireImageCount == resultList.size()) {
                            showTooLongDlg(getString(R.string.msg_amount_limit, mDesireImageCount));
                            return;
                        }
                    }
                    resultList.add(media.path);
                    mPreviewBtn.setEnabled(true);
                    mPreviewBtn.setText(getResources().getString(R.string.preview) + "(" + resultList.size() + ")");
                    if (mCallback != null) {
                        mCallback.onImageSelected(media.path);
                    }
                }
                // Reached only when the tap was accepted, since every rejection returns early.
                // This keeps the grid's check marks in step with resultList.
                mImageAdapter.toggleSelection(media);
            } else if (mMode == MODE_SINGLE) {
                if (mCallback != null) {
                    // In single mode the video flag is sent before the path, so the host knows the
                    // item's kind when the selection arrives.
                    mCallback.onVideoSelectionChanged(media.isVideo());
                    mCallback.onSingleImageSelected(media.path);
                }
            }
        }
    }
}
