/*
 * Robolectric tests of the multi-image selector against a fake media store that serves three empty
 * images from a temporary folder. setUp creates the files and seeds the provider's static rows
 * newest-first. Each test starts the activity with a selection limit, pumps the main looper until
 * the grid holds all three items, and then drives the fragment directly. Results are read from the
 * activity's shadow; the folder test reads the fragment's private folder adapter by reflection.
 */
package me.nereo.multi_image_selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.piasy.biv.view.BigImageView;
import com.veltetro.base.BaseApplication;
import com.veltetro.pictureservice.PictureService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import me.nereo.multi_image_selector.adapter.FolderAdapter;
import me.nereo.multi_image_selector.adapter.MediaGridAdapter;
import me.nereo.multi_image_selector.bean.Media;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MultiImageSelectorTest {

    /**
     * A new folder is made for each test and removed after it, so image paths differ from test to
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The device's media store: rows of MediaStore.Files as the selector reads them. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static so the test can fill the rows the provider instance returns; it outlives a single
         * test, hence the clear in setUp.
         */
        static final ArrayList<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection, arguments and sort order are ignored, so every query returns all rows in
            // list order. Each row must have one value per projected column, or
            // MatrixCursor.addRow throws IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The provider supports reads only; these write-side methods do nothing and return null or
         * 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private String camera1;
    private String camera2;
    private String screenshot;

    @Before
    public void setUp() throws Exception {
        PictureService.getImageLoader(); // starts Fresco, as the app does at launch
        // Both storage permissions are granted up front, so the test does not depend on a
        // permission request being answered.
        shadowOf(BaseApplication.getInstance()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        camera1 = image("DCIM/Camera/1.jpg");
        camera2 = image("DCIM/Camera/2.jpg");
        screenshot = image("Pictures/Screenshots/3.png");
        // Cleared first because the static list would otherwise still hold the previous test's
        // rows.
        FakeMediaStore.ROWS.clear();
        // Rows are added by descending date, 300, 200, 100. Since the provider ignores sortOrder,
        // grid index 0 is camera2, 1 is screenshot and 2 is camera1.
        FakeMediaStore.ROWS.add(row(camera2, 300));
        FakeMediaStore.ROWS.add(row(screenshot, 200));
        FakeMediaStore.ROWS.add(row(camera1, 100));
        // Registering under MediaStore.AUTHORITY routes the selector's media-store queries to the
        // fake provider.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * Creates the parent directories and an empty file, then returns the absolute path. The last
     * directory name (Camera, Screenshots) is what the folder test expects as the folder name.
     */
    private String image(String name) throws Exception {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f.getAbsolutePath();
    }

    private static Object[] row(String path, long date) {
        // Seven values, with the date used twice; their order must match the selector's
        // projection.
        return new Object[]{path, new File(path).getName(), date, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 1L, date, 0L};
    }

    private ActivityController<MultiImageSelectorActivity> start(int max) {
        Intent intent = new Intent(BaseApplication.getInstance(), MultiImageSelectorActivity.class)
                .putExtra("max_select_count", max)
                .putExtra("select_count_mode", 1)
                .putExtra("show_gif", true);
        // setup() takes the activity through create, start and resume, so the fragment's grid
        // exists when this returns.
        return Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup();
    }

    private static MultiImageSelectorFragment fragment(Activity activity) {
        // The fragment is found by its container id.
        return (MultiImageSelectorFragment) ((MultiImageSelectorActivity) activity)
                .getSupportFragmentManager().findFragmentById(R.id.image_grid);
    }

    /** Runs the main looper until the media query has filled the grid. */
    private static MediaGridAdapter loadedGrid(Activity activity, int count) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.grid);
        MediaGridAdapter adapter = (MediaGridAdapter) grid.getAdapter();
        // Polls at most 500 times, sleeping 10 ms between idles, so it gives up after roughly 5 s.
        // It stops as soon as the count is reached; on timeout it returns anyway and the caller's
        // assertion reports the shortfall.
        for (int i = 0; i < 500 && adapter.getItemCount() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return adapter;
    }

    @Test
    public void picksImagesUpToTheLimitAndReturnsThem() throws Exception {
        ActivityController<MultiImageSelectorActivity> controller = start(2);
        MultiImageSelectorActivity activity = controller.get();
        MediaGridAdapter grid = loadedGrid(activity, 3);
        assertEquals(3, grid.getItemCount());

        MultiImageSelectorFragment fragment = fragment(activity);
        // Index 0 is camera2 (date 300) and index 1 is the screenshot (date 200), which is the
        // order asserted in the result.
        fragment.selectImageFromGrid(grid.getMedia(0));
        fragment.selectImageFromGrid(grid.getMedia(1));
        // A third picture is over the limit of 2 and is refused.
        fragment.selectImageFromGrid(grid.getMedia(2));
        // A video cannot join pictures.
        fragment.selectImageFromGrid(new Media(camera1 + ".mp4", "v.mp4", 1, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 1));

        // Commit sets the activity result, which the shadow exposes without the activity being
        // closed.
        activity.findViewById(R.id.commit).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> paths = result.getStringArrayListExtra("select_result");
        assertEquals(2, paths.size());
        assertEquals(camera2, paths.get(0));
        assertEquals(screenshot, paths.get(1));
        // The default is true, so this assertion also fails when the extra is missing.
        assertTrue(!result.getBooleanExtra("select_result_video_selected", true));
    }

    @Test
    public void aVideoDroppedInTheBrowserLetsPicturesBePickedAgain() throws Exception {
        MultiImageSelectorActivity activity = start(9).get();
        MediaGridAdapter grid = loadedGrid(activity, 3);
        MultiImageSelectorFragment fragment = fragment(activity);
        // The video is picked first, which by the previous test would lock pictures out.
        fragment.selectImageFromGrid(new Media(camera1 + ".mp4", "v.mp4", 1, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 1));
        // The browser comes back with OK and the video unticked.
        fragment.onActivityResult(MultiImageSelectorFragment.REQUEST_BROWERIMAGE_ALL, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("M_LIST", new ArrayList<String>()));

        // This pick works only because the empty M_LIST returned by the browser dropped the video.
        fragment.selectImageFromGrid(grid.getMedia(0));

        activity.findViewById(R.id.commit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Grid index 0 is camera2, the newest row.
        assertEquals(camera2, result.getStringArrayListExtra("select_result").get(0));
        assertTrue(!result.getBooleanExtra("select_result_video_selected", true));
    }

    @Test
    public void tappedPhotoOpensInTheBrowser() throws Exception {
        MultiImageSelectorActivity activity = start(9).get();
        loadedGrid(activity, 3);
        fragment(activity).borwerImageFromMIS(1); // what a tap on the grid's second photo calls
        // The browser is not launched by Robolectric, so it is built from the recorded intent.
        Intent browse = shadowOf(activity).getNextStartedActivityForResult().intent;
        MISImageBrowserActivity browser = Robolectric.buildActivity(MISImageBrowserActivity.class, browse).setup().get();
        ViewPager pager = browser.findViewById(R.id.mis_imagebrowser_svp_pager);
        // Page 1 matches the tapped grid position passed above.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildAt(0) instanceof BigImageView);
    }

    @Test
    public void groupsTheMediaByFolderNewestFirst() throws Exception {
        MultiImageSelectorActivity activity = start(9).get();
        loadedGrid(activity, 3);

        // The field is private and read by name, so renaming it fails this test with
        // NoSuchFieldException.
        Field f = MultiImageSelectorFragment.class.getDeclaredField("mFolderAdapter");
        f.setAccessible(true);
        FolderAdapter folders = (FolderAdapter) f.get(fragment(activity));

        // Row 0 is "all"; then one row per directory, in the order the newest media came.
        assertEquals(3, folders.getCount());
        // The Camera folder holds 1.jpg and 2.jpg, and its cover is camera2 because that row is
        // dated 300, the newest.
        assertEquals("Camera", folders.getItem(1).name);
        assertEquals(2, folders.getItem(1).images.size());
        assertEquals(camera2, folders.getItem(1).cover.path);
        // The Screenshots folder comes second, as its newest item (200) is older than Camera's
        // (300).
        assertEquals("Screenshots", folders.getItem(2).name);
        assertEquals(1, folders.getItem(2).images.size());
    }
}
