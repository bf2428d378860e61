/*
 * Reads the selection count, mode and preselected paths from the launching intent and hands them,
 * with the display flags, to a MultiImageSelectorFragment that is added once. It then keeps
 * resultList in step with the fragment's SelectCallback calls. Each select, unselect or batch
 * change refreshes the commit button's count. The activity ends through finishWithResult when the
 * commit button is tapped, a single image is picked, a batch arrives marked finished, or the
 * camera returns a file, and videoSelected travels with every result.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltetro.base.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks pictures (and videos) from the device: hosts MultiImageSelectorFragment with the extras
 * the caller passed and answers RESULT_OK with the chosen paths under "select_result" and
 * whether a video was chosen under "select_result_video_selected".
 */
public class MultiImageSelectorActivity extends BaseActivity implements MultiImageSelectorFragment.SelectCallback {

    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_RESULT_VIDEO_SELECTED = "select_result_video_selected";

    private static final int DEFAULT_IMAGE_SIZE = 9;

    /**
     * The live selection, in the order paths were added. It may be the very list from the intent,
     * and finishWithResult can send it as is.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    private TextView mSubmitButton;
    /**
     * Upper count, handed to the fragment and shown beside the selection size on the commit
     * button.
     */
    private int mDefaultCount = DEFAULT_IMAGE_SIZE;
    private boolean videoSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);

        Intent intent = getIntent();
        // A missing extra falls back to 9.
        mDefaultCount = intent.getIntExtra(MultiImageSelectorFragment.EXTRA_SELECT_COUNT, DEFAULT_IMAGE_SIZE);
        int mode = intent.getIntExtra(MultiImageSelectorFragment.EXTRA_SELECT_MODE, MultiImageSelectorFragment.MODE_MULTI);
        // Preselected paths are used only in multi mode; any other mode starts with an empty
        // selection.
        if (mode == MultiImageSelectorFragment.MODE_MULTI && intent.hasExtra(MultiImageSelectorFragment.EXTRA_DEFAULT_SELECTED_LIST)) {
            ArrayList<String> preset = intent.getStringArrayListExtra(MultiImageSelectorFragment.EXTRA_DEFAULT_SELECTED_LIST);
            if (preset != null) {
                resultList = preset;
            }
        }

        // On recreation the fragment manager restores the fragment with its arguments, so adding
        // another one here would stack a second grid.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt(MultiImageSelectorFragment.EXTRA_SELECT_COUNT, mDefaultCount);
            bundle.putInt(MultiImageSelectorFragment.EXTRA_SELECT_MODE, mode);
            bundle.putStringArrayList(MultiImageSelectorFragment.EXTRA_DEFAULT_SELECTED_LIST, resultList);
            // Defaults when the caller omits these extras: video hidden, GIF shown, feed tool
            // hidden, subject tool 0.
            bundle.putBoolean(MultiImageSelectorFragment.EXTRA_SHOW_VIDEO, intent.getBooleanExtra(MultiImageSelectorFragment.EXTRA_SHOW_VIDEO, false));
            bundle.putBoolean(MultiImageSelectorFragment.EXTRA_SHOW_GIF, intent.getBooleanExtra(MultiImageSelectorFragment.EXTRA_SHOW_GIF, true));
            bundle.putBoolean(MultiImageSelectorFragment.EXTRA_SHOW_FEED_TOOL, intent.getBooleanExtra(MultiImageSelectorFragment.EXTRA_SHOW_FEED_TOOL, false));
            bundle.putInt(MultiImageSelectorFragment.EXTRA_SHOW_SUBJECT_TOOL, intent.getIntExtra(MultiImageSelectorFragment.EXTRA_SHOW_SUBJECT_TOOL, 0));

            MultiImageSelectorFragment fragment = new MultiImageSelectorFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_grid, fragment)
                    .commit();
        }
    }

    /** The fragment's layout holds the commit button; it counts the selection and returns it. */
    @Override
    public void setCommitButton(TextView commit) {
        mSubmitButton = commit;
        // The mode is read again from the intent, with the same MODE_MULTI default that onCreate
        // uses.
        int mode = getIntent().getIntExtra(MultiImageSelectorFragment.EXTRA_SELECT_MODE, MultiImageSelectorFragment.MODE_MULTI);
        if (mode != MultiImageSelectorFragment.MODE_MULTI) {
            commit.setVisibility(View.GONE);
            return;
        }
        commit.setVisibility(View.VISIBLE);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultList != null && resultList.size() > 0) {
                    finishWithResult(resultList);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        });
        updateDoneText();
    }

    private void updateDoneText() {
        // Selection callbacks can arrive before the fragment hands over its button, and then they
        // only update resultList.
        if (mSubmitButton == null) {
            return;
        }
        int size = resultList == null ? 0 : resultList.size();
        mSubmitButton.setEnabled(size > 0);
        // With 2 paths picked and the default count, the string receives 2 and 9 as its arguments.
        mSubmitButton.setText(getString(R.string.mis_action_done, size, mDefaultCount));
    }

    private void finishWithResult(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        data.putExtra(EXTRA_RESULT_VIDEO_SELECTED, videoSelected);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /** The action tiles show only with show_feed_tool, which this screen's callers leave off. */
    @Override
    public void onSpecialItemClick(int mediaType) {
    }

    @Override
    public void onImageSelected(String path) {
        // Keeps paths unique, so a repeated select does not count twice.
        if (!resultList.contains(path)) {
            resultList.add(path);
        }
        updateDoneText();
    }

    @Override
    public void onImageUnselected(String path) {
        resultList.remove(path);
        updateDoneText();
    }

    @Override
    public void onVideoSelectionChanged(boolean has) {
        videoSelected = has;
    }

    @Override
    public void onSingleImageSelected(String path) {
        // This answer carries only the tapped path and does not touch resultList.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        finishWithResult(paths);
    }

    @Override
    public void onImagesSelected(ArrayList<String> paths, boolean finished) {
        // The fragment may pass resultList itself, and clearing it first would then empty both
        // lists before addAll copies from the now empty one.
        if (resultList != paths) {
            resultList.clear();
            resultList.addAll(paths);
        }
        updateDoneText();
        if (finished) {
            finishWithResult(resultList);
        }
    }

    @Override
    public void onCameraImageTaken(File imageFile) {
        if (imageFile != null) {
            // Let the media store know about the new picture.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
            ArrayList<String> paths = new ArrayList<>();
            paths.add(imageFile.getAbsolutePath());
            // A fresh photo is the whole result, so any earlier video choice is dropped.
            videoSelected = false;
            finishWithResult(paths);
        }
    }
}
