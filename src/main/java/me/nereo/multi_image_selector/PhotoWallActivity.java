/*
 * Shows the device's newest JPEG and PNG images in a grid and returns the path of the one tapped
 * to the caller as "select_result" with RESULT_OK. The mode field is shared state that chooses the
 * screen: tapping the title switches between the latest-images grid and an album list built from
 * the MediaStore rows. Picking an album shows that directory's images, read straight from the file
 * system. The whole screen sits in a DrawerLayout drawer opened full width at start, and closing
 * the drawer finishes the activity. The title and back-button handlers both read mode to decide
 * where to go next.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.veltetro.base.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import me.nereo.multi_image_selector.adapter.AlbumAdapter;
import me.nereo.multi_image_selector.adapter.PhotoWallAdapter;
import me.nereo.multi_image_selector.utils.ImageFileUtils;
import me.nereo.multi_image_selector.utils.ScreenUtils;
import me.nereo.multi_image_selector.view.FolderItem;

public class PhotoWallActivity extends BaseActivity {
    private TextView titleView;
    private GridView photoGrid;
    private ListView albumListView;

    private PhotoWallAdapter photoAdapter;
    private AlbumAdapter albumAdapter;

    private Drawable arrowDrawable;

    private ArrayList<String> imagePaths;
    private ArrayList<FolderItem> folders = new ArrayList<>();

    private int mode = 0;   //0--所有图片，1--相册列表，2--某相册的图片

    protected DrawerLayout drawerLayout;

    /**
     * Queries image rows sorted ascending by DATE_MODIFIED and walks them from last to first, so
     * folders come out in order of their newest image. Rows /a/1.jpg (newest), /b/2.png, /a/3.jpg
     * give [/a, /b]. Returns null when the cursor is null or has no rows.
     */
    private ArrayList<FolderItem> queryFolders() {
        ArrayList<FolderItem> folders = null;
        ContentResolver resolver = getContentResolver();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = resolver.query(
                imageUri,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpg", "image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
        if (cursor != null) {
            if (cursor.moveToLast()) {
                // Absolute directory paths already added, so each directory yields one FolderItem
                // however many rows it has.
                Set<String> foldersInName = new HashSet<>();
                folders = new ArrayList<>();
                do {
                    String path = cursor.getString(0);
                    File parent = new File(path).getParentFile();
                    String name = parent.getAbsolutePath();
                    if (!foldersInName.contains(name)) {
                        // The count and cover come from listing the directory on disk, not from
                        // the cursor rows.
                        FolderItem item = new FolderItem(name, countImagesIn(parent), findCoverPath(parent));
                        folders.add(item);
                        foldersInName.add(name);
                    }
                } while (cursor.moveToPrevious());
            }
            cursor.close();
        }

        return folders;
    }

    /**
     * Runs the same query as queryFolders and collects paths newest first until limit is reached
     * or rows run out; with limit 100 the loop stops right after the 100th add. Because the
     * do-while adds before it tests, a limit of 0 or less still yields one path. Returns null when
     * nothing is found.
     */
    private ArrayList<String> queryImagePaths(int limit) {
        ArrayList<String> imagePaths = null;
        ContentResolver resolver = getContentResolver();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = resolver.query(
                imageUri,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpg", "image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

        if (cursor != null) {
            if (cursor.moveToLast()) {
                imagePaths = new ArrayList<>();
                do {
                    String path = cursor.getString(0);
                    imagePaths.add(path);
                } while (imagePaths.size() < limit && cursor.moveToPrevious());
            }
            cursor.close();
        }

        return imagePaths;
    }

    /**
     * Maps each checked grid position to the path at that index in imagePaths, the latest-images
     * list. Returns null when the adapter has recorded no states at all.
     */
    private ArrayList<String> getCheckedImages() {
        SparseBooleanArray sparseBooleanArray = photoAdapter.getCheckedStates();
        if (sparseBooleanArray.size() == 0) {
            return null;
        }

        ArrayList<String> selectedImages = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            // SparseBooleanArray.get returns false for positions that were never recorded, so they
            // are skipped.
            if (sparseBooleanArray.get(i)) {
                selectedImages.add(imagePaths.get(i));
            }
        }

        return selectedImages;
    }

    /**
     * Mode 0 is the latest-images grid, mode 1 the album list, and mode 2 one album's images. Mode
     * 2 needs a FolderItem, while the other modes ignore it.
     */
    private void switchMode(int mode, FolderItem folderItem) {
        switch (mode){
            case 0:
                this.mode = 0;
                arrowDrawable = getResources().getDrawable(R.drawable.select_photo_down);
                // setCompoundDrawables draws using the drawable's bounds, so they must be set
                // first or the arrow has no size.
                arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                titleView.setCompoundDrawables(null, null, arrowDrawable, null);

                albumListView.setVisibility(View.GONE);
                photoGrid.setVisibility(View.VISIBLE);

                // The cached list is reused, and MediaStore is queried again only when the list is
                // missing or empty.
                if (imagePaths == null || imagePaths.isEmpty()) {
                    imagePaths = queryImagePaths(100);
                }

                photoAdapter.setPhotos(imagePaths);
                break;
            case 1:
                this.mode = 1;
                titleView.setText(R.string.latest_image);
                arrowDrawable = getResources().getDrawable(R.drawable.select_photo_up);
                arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
                titleView.setCompoundDrawables(null, null, arrowDrawable, null);

                photoGrid.setVisibility(View.GONE);
                albumListView = (ListView) findViewById(R.id.photo_album_listview);
                albumListView.setVisibility(View.VISIBLE);
                // Folders are queried again every time the album list opens, so new images appear.
                folders = queryFolders();
                albumAdapter = new AlbumAdapter(this, folders);
                albumListView.setAdapter(albumAdapter);
                albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The folders field is read when the click happens, so the position
                        // indexes the list the adapter was built from.
                        switchMode(2, folders.get(position));
                    }
                });

                break;
            case 2:
                // A missing item or empty path leaves the mode and views unchanged.
                if (folderItem == null || TextUtils.isEmpty(folderItem.getPath())) {
                    return;
                }

                this.mode = 2;
                albumListView.setVisibility(View.GONE);
                photoGrid.setVisibility(View.VISIBLE);

                String path = folderItem.getPath();
                // The title is the last path segment, so "/storage/DCIM/Camera" shows "Camera".
                String name = path.substring(path.lastIndexOf(File.separator) + 1);
                titleView.setText(name);

                // Mode 2 shows no arrow, and the title click handler also ignores mode 2; the way
                // back is the back button.
                arrowDrawable.setBounds(0, 0, 0, 0);
                titleView.setCompoundDrawables(null, null, null, null);

                photoAdapter.setPhotos(listImagesInFolder(path));

                break;
            default:
                break;
        }

    }

    /**
     * Ends the activity without setting a result of its own.
     */
    private void closeActivity() {
        finish();
    }

    /**
     * Lists the directory names from last to first, keeping those ImageFileUtils.isImage accepts
     * and joining each to path with the separator. File.list gives no guaranteed order, so the
     * reversal does not imply any date order. Returns null when the directory cannot be listed or
     * is empty.
     */
    private ArrayList<String> listImagesInFolder(String path) {
        ArrayList<String> imagePaths = null;
        File folder = new File(path);
        String[] files = folder.list();
        if (files != null && files.length != 0) {
            imagePaths = new ArrayList<>();
            for (int i = files.length - 1; i >= 0; i--) {
                String name = files[i];
                if (ImageFileUtils.isImage(name)) {
                    imagePaths.add(path + File.separator + name);
                }
            }
        }

        return imagePaths;
    }

    /**
     * Returns the absolute path of the last listed entry that isImage accepts, or null when the
     * listing fails or holds no image.
     */
    private String findCoverPath(File parent) {
        File[] files = parent.listFiles();
        if (files == null) {
            return null;
        }
        for (int i = files.length - 1; i >= 0; i--) {
            File file = files[i];
            if (ImageFileUtils.isImage(file.getName())) {
                return file.getAbsolutePath();
            }
        }

        return null;
    }

    /**
     * Counts the entries isImage accepts; it is 0 when the directory cannot be listed.
     */
    private int countImagesIn(File parent) {
        int count = 0;
        File[] files = parent.listFiles();
        if (files == null) {
            return count;
        }
        for (File file : files) {
            if (ImageFileUtils.isImage(file.getName())) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * If both views are found, the drag view is widened to the full screen width and opened as a
     * drawer without animation, so the content fills the screen. Swiping it shut finishes the
     * activity. If either view is missing, no drawer behaviour is set up.
     */
    protected void initDrawer(int mainLayoutId, int dragViewId) {
        drawerLayout = findViewById(mainLayoutId);
        View dragView = findViewById(dragViewId);

        if (drawerLayout != null && dragView != null) {
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {

                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    finish();
                    // Passing 0 for both animations stops the window from playing an exit
                    // transition after the drawer has already slid away.
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            DrawerLayout.LayoutParams dragLayoutParams = (DrawerLayout.LayoutParams) dragView.getLayoutParams();
            dragLayoutParams.width = dm.widthPixels;
            dragView.setLayoutParams(dragLayoutParams);

            // false opens the drawer at once, without animation.
            drawerLayout.openDrawer(dragView, false);
        }
    }

    /**
     * setContentView must come before initDrawer and every findViewById, because they look up
     * views in that layout. The screen starts in mode 0 with up to 100 of the newest images.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_wall);
        initDrawer(R.id.drawer_layout, R.id.dragView);

        ScreenUtils.init(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.latest_image);
        View backBtn = (TextView) findViewById(R.id.btn_back);
        TextView commitTxt = (TextView) findViewById(R.id.commit);

        photoGrid = (GridView) findViewById(R.id.photo_wall_grid);
        imagePaths = queryImagePaths(100);
        photoAdapter = new PhotoWallAdapter(this, imagePaths);
        photoGrid.setAdapter(photoAdapter);
        // A single tap ends the selection, returning only that one path.
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectPath = (String) photoAdapter.getItem(position);
                Intent data = new Intent();
                // The caller reads the picked path under this key.
                data.putExtra("select_result", selectPath);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        commitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckedImages();
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title switches only between modes 0 and 1; in mode 2 it does nothing.
                if (mode == 0) {
                    switchMode(1, null);
                } else if (mode == 1) {
                    switchMode(0, null);
                }
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Modes 0 and 1 leave the screen, and mode 2 goes back to the album list.
                switch (PhotoWallActivity.this.mode) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        finish();
                        break;
                    case 2:
                        switchMode(1, null);
                        break;
                }
            }
        });
    }

    /**
     * The hardware back key always closes the activity, whatever the mode, unlike the on-screen
     * back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
