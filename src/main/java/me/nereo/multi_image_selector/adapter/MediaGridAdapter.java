/*
 * Drives the three-column picture grid of the selector: when camera mode is on, the shortcut tiles
 * chosen by setPreset come first, followed by the media given to setImages. Cells are squares one
 * third of the screen wide; items whose isCamera() is true get the icon-and-label layout, and
 * others get the photo layout with checkmark, selection mask and video or GIF badge. Selection is
 * an ordered list read by the holders at bind time, and its order sets the number drawn on a
 * checked cell. setPreset has to run before setImages, because setImages copies the current preset
 * list into the grid. Taps go to the owning MultiImageSelectorFragment and to the inherited item
 * listener.
 */
package me.nereo.multi_image_selector.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.adapter.BaseRecyclerAdapter;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.base.ui.BaseActivity;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;
import com.facebook.drawee.controller.ControllerListener;

import com.facebook.imagepipeline.image.ImageInfo;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorFragment;
import me.nereo.multi_image_selector.R;
import me.nereo.multi_image_selector.bean.Media;
import me.nereo.multi_image_selector.utils.ScreenUtils;

/**
 * 显示Grid
 */
public class MediaGridAdapter extends BaseRecyclerAdapter
{
    /**
     * When false, setImages leaves out the preset tiles, and preview taps use the grid position
     * without subtracting the preset count.
     */
    private boolean showCamera = true;

    /**
     * Read at bind time: with a checkmark, tapping the photo previews it; without one, tapping the
     * photo toggles selection.
     */
    private boolean showCheckbox = true;

    private MultiImageSelectorFragment fragment;

    private ArrayList<Media> images = new ArrayList<Media>();

    /**
     * Order matters: an item's index in this list plus one is the number drawn on its checkmark.
     */
    private List<Media> selectedItems = new ArrayList<Media>();

    /**
     * Shortcut tiles picked by setPreset; empty until it is called, so the grid shows no tiles
     * before then.
     */
    private List<Media> presetItems = new ArrayList<Media>();

    private LayoutInflater inflater;

    private Context context;

    private int itemSize;

    /**
     * The preset lists are built once when the class loads and read their labels through
     * BaseApplication.getApp(), so the application must be available by then.
     */
    private static final List<Media> ALL_ITEMS = Arrays.asList(
        Media.create(-1, R.drawable.ic_feed_sel_camera, BaseApplication.getApp().getString(R.string.camera)),
        Media.create(-2, R.drawable.ic_feed_sel_text, BaseApplication.getApp().getString(R.string.text)),
        Media.create(-3, R.drawable.ic_feed_sel_audio, BaseApplication.getApp().getString(R.string.audio_story)),
        Media.create(-4, R.drawable.ic_feed_sel_vote, BaseApplication.getApp().getString(R.string.vote)),
        Media.create(-5, R.drawable.ic_feed_sel_subject, BaseApplication.getApp().getString(R.string.subject))
    );

    private static final List<Media> THREE_ITEMS = Arrays.asList(
            Media.create(-1, R.drawable.ic_feed_sel_camera, BaseApplication.getApp().getString(R.string.camera)),
            Media.create(-2, R.drawable.ic_feed_sel_text, BaseApplication.getApp().getString(R.string.text)),
            Media.create(-3, R.drawable.ic_feed_sel_audio, BaseApplication.getApp().getString(R.string.audio_story))
    );

    private static final List<Media> CAMERA_ONLY = Arrays.asList(
            Media.create(-1, R.drawable.ic_feed_sel_camera, BaseApplication.getApp().getString(R.string.camera))
    );

    private static final List<Media> FOUR_ITEMS = Arrays.asList(
            Media.create(-1, R.drawable.ic_feed_sel_camera, BaseApplication.getApp().getString(R.string.camera)),
            Media.create(-2, R.drawable.ic_feed_sel_text, BaseApplication.getApp().getString(R.string.text)),
            Media.create(-3, R.drawable.ic_feed_sel_audio, BaseApplication.getApp().getString(R.string.audio_story)),
            Media.create(-4, R.drawable.ic_feed_sel_vote, BaseApplication.getApp().getString(R.string.vote))
    );
    
    public MediaGridAdapter(MultiImageSelectorFragment fragment, boolean showCamera){
        this.fragment = fragment;
        context = fragment.getActivity();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showCamera = showCamera;

        // Three cells per row: a 1080-pixel-wide screen gives 360-pixel squares, with any fraction
        // cut off by the cast.
        itemSize = (int) (ScreenUtils.getScreenWidth() / 3f);
    }

    /**
     * Case-insensitive path match returning the first hit; items with a null path are skipped, and
     * an empty grid or no match yields null.
     */
    private Media findMediaByPath(String path)
    {
        if (images != null && images.size() > 0) {
            for (Media m : images) {
                if (m.path != null && m.path.equalsIgnoreCase(path)) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * 0 selects all five tiles, 1 the first three, 2 the first four and 3 the camera tile alone;
     * any other value leaves no tiles. The change only reaches the grid at the next setImages.
     */
    public void setPreset(int preset)
    {
        presetItems.clear();
        if (preset == 0) {
            presetItems.addAll(ALL_ITEMS);
        } else if (preset == 1) {
            presetItems.addAll(THREE_ITEMS);
        } else if (preset == 2) {
            presetItems.addAll(FOUR_ITEMS);
        } else if (preset == 3) {
            presetItems.addAll(CAMERA_ONLY);
        }
    }

    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }

    @Override
    protected void addDisposable(Context context, Disposable disposable) {
        // The disposable is handed to the activity when the context is a BaseActivity; otherwise
        // it is not stored.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addDisposable(disposable);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // Counts preset tiles as well as media, so positions here are grid positions, not indexes
        // into the list given to setImages.
        return images.size();
    }

    @Override
    public int getItemViewType(final int position) {
        Media m = getMedia(position);
        boolean cameraType = m.isCamera();
        // 0 makes onCreateViewHolder build a CameraViewHolder, 1 an ImageViewHolder.
        return !cameraType ? 1 : 0;
    }

    public ArrayList<Media> getImages() {
        return images;
    }

    public Media getMedia(int position) {
        return images.get(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.list_item_camera, parent, false);
            return new CameraViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.list_item_image, parent, false);
            return new ImageViewHolder(v);
        }
    }

    /**
     * 选择某个图片，改变选择状态
     */
    public void toggleSelection(Media image) {
        // Removing an item moves every item selected after it down one number, and adding puts it
        // last; the whole grid is redrawn so all visible numbers update.
        if(selectedItems.contains(image)){
            selectedItems.remove(image);
        }else{
            selectedItems.add(image);
        }
        notifyDataSetChanged();
    }

    public void setImages(ArrayList<Media> resultList) {
        // Loading a new list drops the selection, so a selection to keep has to be restored
        // afterwards with setSelectedPaths or setSelectedItems.
        selectedItems.clear();
        images.clear();
        if (showCamera) {
            images.addAll(presetItems);
        }
        if (resultList!=null && resultList.size()>0) {
            images.addAll(resultList);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPaths(ArrayList<String> resultList) {
        // Adds matches to the current selection without clearing it, in the order of the given
        // paths; paths not in the grid are skipped, and nothing is redrawn if the selection ends
        // up empty.
        for (String s : resultList) {
            Media m = findMediaByPath(s);
            if (m != null) {
                selectedItems.add(m);
            }
        }
        if (selectedItems.size() > 0) {
            notifyDataSetChanged();
        }
    }

    public void setSelectedItems(ArrayList<Media> selected) {
        // The adapter keeps the caller's list object itself, so changes the caller makes to it
        // later appear at the next redraw.
        selectedItems = selected;
        notifyDataSetChanged();
    }

    class CameraViewHolder extends BaseViewHolder implements View.OnClickListener
    {
        ImageView image;
        TextView label;
        Media media;

        public CameraViewHolder(View view)
        {
            super(view);
            // Forces the cell to an itemSize square; layout params exist here because
            // onCreateViewHolder inflates against the parent.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            view.setLayoutParams(layoutParams);
            image = (ImageView) view.findViewById(R.id.img);
            label = (TextView) view.findViewById(R.id.text);
        }

        @Override
        public void bindData(int position)
        {
            // Same top-row rule as photo cells: the left padding is reused as the gap on every
            // side, except no top gap for the first three cells.
            if (position < 3) {
                itemView.setPadding(itemView.getPaddingLeft(), 0, itemView.getPaddingLeft(), itemView.getPaddingLeft());
            } else {
                itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingLeft(), itemView.getPaddingLeft(), itemView.getPaddingLeft());
            }

            media = getMedia(position);
            setRootClickListener(this);
            label.setText(media.title);
            image.setImageResource(media.iconRes);
        }

        @Override
        public void onClick(View view)
        {
            // The fragment is told first, then the inherited listener gets the adapter position
            // and the tapped tile.
            fragment.selectImageFromGrid(media);
            if (listener != null) {
                listener.onItemClick2(getAdapterPosition(), media);
            }
        }
    }

    class ImageViewHolder extends BaseViewHolder implements View.OnClickListener {
        FCImageView photo;
        View mask;
        ImageView checkmark;
        View videoMask;
        TextView videoLabel;
        TextView videoSize;
        TextView checkmarkText;

        Media media;

        public ImageViewHolder(View view)
        {
            super(view);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            view.setLayoutParams(layoutParams);
            photo = (FCImageView) view.findViewById(R.id.image);
            checkmark = (ImageView) view.findViewById(R.id.checkmark);
            mask = view.findViewById(R.id.mask);
            videoMask = view.findViewById(R.id.video_mask);
            videoSize = (TextView) view.findViewById(R.id.video_size);
            videoLabel = (TextView) view.findViewById(R.id.video_label);
            checkmarkText = (TextView) view.findViewById(R.id.checkmark_text);
        }

        @Override
        public void bindData(final int position) {
            // With three columns, the first three cells form the top row and get no top padding.
            if (position < 3) {
                itemView.setPadding(itemView.getPaddingLeft(), 0, itemView.getPaddingLeft(), itemView.getPaddingLeft());
            } else {
                itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingLeft(), itemView.getPaddingLeft(), itemView.getPaddingLeft());
            }

            media = images.get(position);
            setRootClickListener(this);
            // Reused cells are set back to full opacity before the rest is bound.
            itemView.setAlpha(1.0f);
            if (showCheckbox) {
                checkmark.setVisibility(View.VISIBLE);
                int idx = selectedItems.indexOf(media);
                if (idx >= 0) {
                    checkmark.setImageResource(R.drawable.btn_selected);
                    // 被选中的效果
                    mask.setVisibility(View.VISIBLE);
                    checkmarkText.setVisibility(View.VISIBLE);
                    // For example, the third item selected shows "3".
                    checkmarkText.setText("" + (idx + 1));
                } else {
                    checkmark.setImageResource(R.drawable.btn_unselected);
                    mask.setVisibility(View.GONE);
                    checkmarkText.setVisibility(View.GONE);
                }
                // The preview index is the position within the media list: in camera mode with
                // preset 0 (five tiles), grid position 7 previews item 2.
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 去预览
                        fragment.borwerImageFromMIS(showCamera ? getAdapterPosition() - presetItems.size() : getAdapterPosition());
                    }
                });
                // Selection goes through the fragment rather than calling toggleSelection here.
                checkmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!(media.isVideo() && media.isGif())) {
                            // 改变选择状态
                            fragment.selectImageFromGrid(media);
                        }
                    }
                });
            } else {
                checkmark.setVisibility(View.GONE);
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!(media.isVideo() && media.isGif())) {
                            // 改变选择状态
                            fragment.selectImageFromGrid(media);
                        }
                    }
                });
            }
            // The listener can fire after the code below has run: a non-video item has its badge
            // hidden first, then shown with "GIF" once the final image turns out animated; video
            // items are skipped by the callback so the video badge stays.
            PictureService.displayImageWithListener(media.path, itemSize, itemSize, photo, new ControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    if (!media.isVideo()) {
                        if (animatable != null) {
                            videoMask.setVisibility(View.VISIBLE);
                            videoLabel.setText("GIF");
                            videoSize.setText("");
                        } else {
                            videoMask.setVisibility(View.GONE);
                        }
                    }
                }
                @Override
                public void onSubmit(String id, Object callerContext) { }
                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) { }
                @Override
                public void onFailure(String id, Throwable throwable) { }
                @Override
                public void onRelease(String id) { }
                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) { }
            });
            // Video cells show the video label and start a size load, and the returned Disposable,
            // when there is one, goes to addDisposable.
            if (media.isVideo()) {
                videoMask.setVisibility(View.VISIBLE);
                videoLabel.setText(R.string.video);
                Disposable d = media.loadVideoSize(videoSize, itemView);
                if (d != null) {
                    addDisposable(context, d);
                }
            } else {
                videoMask.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // A tap on the cell itself passes null instead of the media item, unlike the camera
            // tiles.
            if (listener != null) {
                listener.onItemClick2(getAdapterPosition(), null);
            }
        }
    }
}
