package me.nereo.multi_image_selector.bean;

import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * One row of the media grid: an image or video read from the media store, or a tile with an
 * icon and a title (negative mediaType: -1 camera ... -5 subject, -6 the missing-permission
 * placeholder).
 */
public class Media {
    public String path;
    public String name;
    public long dateTime;
    /** MediaStore.Files.FileColumns.MEDIA_TYPE, or the negative type of a tile. */
    public int mediaType;
    public long size;
    public long selectedTime;

    public int iconRes;
    public String title;

    public Media(String path, String name, long dateTime, int mediaType, long size) {
        this.path = path;
        this.name = name;
        this.dateTime = dateTime;
        this.mediaType = mediaType;
        this.size = size;
    }

    private Media(int type, int iconRes, String title) {
        this.mediaType = type;
        this.iconRes = iconRes;
        this.title = title;
    }

    /** A preset action tile (camera, text, audio, vote, subject). */
    public static Media create(int type, int iconRes, String title) {
        return new Media(type, iconRes, title);
    }

    /** A tile that stands for something else than media, such as the missing permission. */
    public static Media createSpecial(int type, int iconRes, String title) {
        return new Media(type, iconRes, title);
    }

    public boolean isSpecial() {
        return mediaType < 0;
    }

    /** Tiles are drawn with the camera cell (icon and title). */
    public boolean isCamera() {
        return isSpecial();
    }

    public boolean isVideo() {
        return mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }

    public boolean isGif() {
        return path != null && path.toLowerCase(Locale.US).endsWith(".gif");
    }

    /**
     * Reads the video's duration off the main thread and shows it as m:ss in sizeView, unless
     * the cell has been bound to another item meanwhile.
     */
    public Disposable loadVideoSize(final TextView sizeView, final View itemView) {
        if (path == null) {
            return null;
        }
        final String videoPath = path;
        sizeView.setText("");
        sizeView.setTag(videoPath);
        return Single.fromCallable(() -> {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(videoPath);
                        String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        return d == null ? 0L : Long.parseLong(d);
                    } finally {
                        retriever.release();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(duration -> {
                    if (videoPath.equals(sizeView.getTag())) {
                        long seconds = duration / 1000;
                        sizeView.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
                    }
                }, throwable -> { });
    }
}
