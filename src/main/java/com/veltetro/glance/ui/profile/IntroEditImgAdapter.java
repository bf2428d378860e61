/*
 * Grid adapter for editing intro images; each item is a local file, a remote image, or a drawable
 * "add" tile that opens the image picker. Each cell is a square one third of the screen width
 * minus 48dp. addImage keeps photos in front of a trailing add tile and caps the list at six
 * entries. Deleting puts the add tile back when the list ends in a photo. Tapping a photo reports
 * it through the base adapter's listener.
 */
package com.veltetro.glance.ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.veltetro.base.adapter.BaseRecyclerAdapter;
import com.veltetro.base.adapter.BaseViewHolder;
import com.veltetro.glance.CommonUtils;
import com.veltetro.glance.R;
import com.veltetro.glance.data.ImageUri;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;

import java.util.ArrayList;
import java.util.List;
import me.nereo.multi_image_selector.utils.ScreenUtils;

public class IntroEditImgAdapter extends BaseRecyclerAdapter {
    LayoutInflater inflater;
    Context context;

    private List<ImageUri> images = new ArrayList<>();

    public IntroEditImgAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    // Photos are inserted before the trailing entry; the list is capped at 6 items.
    public void addImage(ImageUri image){
        if(image.isDrawable()){
            images.add(image);
        }else{
            // Inserts in front of the last entry, the add tile: [p1, add] becomes [p1, p2, add].
            // At seven entries the last one is dropped, so [p1..p5, add] plus p6 leaves six photos
            // and no add tile.
            int origin = images.size() - 1;
            if(origin<0) origin = 0;
            images.add(origin, image);
            if(images.size()>6){
                images.remove(images.size()-1);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Counts only non-drawable entries, so the add tile is excluded.
     */
    public int countPhotos(){
        int pho = 0;
        for(ImageUri img : images){
            if(!img.isDrawable()) pho = pho + 1;
        }
        return pho;
    }

    /**
     * Builds a new list of the non-drawable entries in grid order.
     */
    public List<ImageUri> getPhotos(){
        List<ImageUri> ret = new ArrayList<>();
        for(ImageUri img : images){
            if(!img.isDrawable()) ret.add(img);
        }
        return ret;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.feed_img_grid_item, parent, false);
        return new CountryCodeViewHolder(v);
    }

    /**
     * Copies the entries into the adapter's own list; null or empty input just clears it.
     */
    public void setImages(List<ImageUri> images) {
        if(images == null || images.isEmpty()){
            this.images.clear();
            notifyDataSetChanged();
        }else {
            this.images.clear();
            this.images.addAll(images);
            notifyDataSetChanged();
        }
    }

    class CountryCodeViewHolder extends BaseViewHolder implements View.OnClickListener{
        @BindView(R.id.img)
        FCImageView userHead;
        ImageUri image;
        @BindView(R.id.del)
        View del;
        /**
         * Overwritten in the constructor with the computed cell width; used to size remote image
         * loads.
         */
        int imageSize = 100;
        public CountryCodeViewHolder(View itemView) {
            super(itemView);
            // Three columns share the screen width minus 48dp; for example, a 1080px screen where
            // dpToPx(48) is 144 gives (1080 - 144) / 3 = 312px.
            int w = (int) ((ScreenUtils.getScreenWidth()-dpToPx(48))/3f);
            imageSize = w;
            CommonUtils.setViewSize(itemView, w, w);
        }

        @Override
        public void bindData(int position) {
            // Reset on every bind because holders are recycled and the add tile hides the delete
            // button.
            del.setVisibility(View.VISIBLE);
            image = images.get(position);
            if(image.isLocal()){
                PictureService.displayFile(image.getPath(), userHead);
                itemView.setOnClickListener(this);
            }else if(image.isDrawable()){
                del.setVisibility(View.GONE);
                PictureService.displayResId(image.getDrawableId(), userHead);
                itemView.setOnClickListener(this::onAddClick);
            }else if(image.isRemote()){
                String url = image.remote.getImg_url();
                PictureService.displayImageSized(url, userHead, imageSize, imageSize);
                itemView.setOnClickListener(this);
            }
            // The delete handler keeps the position captured at bind time.
            del.setOnClickListener(v->onDeleteClick(position, v));
        }

        private void onDeleteClick(int position, View view){
            images.remove(position);
            // After a removal, if the list now ends in a photo, addImage appends a new add tile,
            // because drawables are appended rather than inserted. Example: deleting from six
            // photos leaves five plus an add tile.
            if(!images.get(images.size()-1).isDrawable()){
                addImage(ImageUri.obtainDrawableImg(R.drawable.ic_intro_edit_add_img));
            }
            notifyDataSetChanged();
        }

        private void onAddClick(View view){
            // The add tile works only inside MatchMakerIntroEditAc; in any other context the tap
            // does nothing.
            if(context instanceof MatchMakerIntroEditAc){
                ((MatchMakerIntroEditAc) context).pickImages();
            }
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's current adapter position together with the image it last bound.
            if (listener != null) {
                listener.onItemClick2(getAdapterPosition(), image);
            }
        }
    }

}
