/*
 * RecyclerView adapter over its own list of MISImageBean, one row per image. Each row shows a
 * thumbnail and a mark when its path equals selectedPath. Clicks go to the base class's listener
 * with the adapter position and the bean. setImages replaces the contents and setSelectedPath
 * redraws every row so the mark moves.
 */
package me.nereo.multi_image_selector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltetro.base.adapter.BaseRecyclerAdapter;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;

import java.util.ArrayList;

import me.nereo.multi_image_selector.R;
import me.nereo.multi_image_selector.bean.MISImageBean;

public class SelectedImgAdapter extends BaseRecyclerAdapter {
    /**
     * Owned by the adapter; setImages copies elements in, so later changes to the caller's list
     * are not seen.
     */
    private ArrayList<MISImageBean> images = new ArrayList<>();

    private String selectedPath;
    private Context context;
    private LayoutInflater inflater;

    public SelectedImgAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The holder's bindData does the per-row work after the base binding.
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public MISImageBean getImage(int index) {
        return images.get(index);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.list_item_selected_img, viewGroup, false);
        return new SelectedImgViewHolder(view);
    }

    /**
     * Clears first, so null or empty input leaves the adapter with no rows.
     */
    public void setImages(ArrayList<MISImageBean> images) {
        this.images.clear();
        if (images != null && images.size() > 0)
            this.images.addAll(images);
        notifyDataSetChanged();
    }

    /**
     * Every row is redrawn because the row that held the old mark is not tracked.
     */
    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
        this.notifyDataSetChanged();
    }

    class SelectedImgViewHolder extends BaseViewHolder implements View.OnClickListener {
        FCImageView imageView;
        View selectedMark;

        /**
         * The bean last bound to this row, passed out on click.
         */
        MISImageBean image;

        public SelectedImgViewHolder(View view) {
            super(view);
            imageView = (FCImageView) view.findViewById(R.id.img);
            selectedMark = view.findViewById(R.id.selected_img);
            setRootClickListener(this);
        }

        @Override
        public void bindData(int position) {
            image = getImage(position);
            // A null selectedPath matches no row, so no mark is shown.
            if (image.path.equals(selectedPath)) {
                selectedMark.setVisibility(View.VISIBLE);
            } else {
                selectedMark.setVisibility(View.GONE);
            }
            // Requests a square thumbnail of 60 dp per side, converted to pixels.
            PictureService.displayImageWithListener(image.path, dpToPx(60.0F), dpToPx(60.0F), imageView, null);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition gives the row's current position; clicks are dropped when no
                // listener is set.
                listener.onItemClick2(getAdapterPosition(), image);
            }
        }
    }

}
