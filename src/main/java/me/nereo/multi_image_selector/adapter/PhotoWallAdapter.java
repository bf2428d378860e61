/*
 * Shows one folder's pictures, given as paths, with a checkbox on each cell and a colour tint on
 * checked pictures. Check state lives in checkedStates by position, not in the views, so recycled
 * cells are rebuilt from it in getView. Callers read the picks through getCheckedStates and switch
 * folders with setPhotos.
 */
package me.nereo.multi_image_selector.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.util.ArrayList;

import me.nereo.multi_image_selector.R;
import me.nereo.multi_image_selector.utils.ImageLoader;
import me.nereo.multi_image_selector.utils.ScreenUtils;

/**
 * 图片文件夹内图片列表Adapter
 */
public class PhotoWallAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> photos = null;
    private ImageLoader imageLoader;
    /**
     * Keyed by position, not path, and cleared by setPhotos when a different list is set.
     */
    private SparseBooleanArray checkedStates;  //图片的选择状态

    public PhotoWallAdapter(Context context, ArrayList<String> photos) {
        this.context = context;
        this.photos = photos;
        this.imageLoader = new ImageLoader(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        this.checkedStates = new SparseBooleanArray();
    }

    public SparseBooleanArray getCheckedStates() {
        return checkedStates;
    }

    public void setPhotos(ArrayList<String> paths) {
        // A null or empty list is ignored and the old pictures stay; passing the same list object
        // again keeps the checks, while a different one clears them.
        if (paths != null && !paths.isEmpty()) {
            if (paths != this.photos) {
                checkedStates.clear();
            }
            this.photos = paths;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return photos == null? 0 : photos.size();
    }

    @Override
    public Object getItem(int i) {
        return photos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private class PhotoWallViewHolder
    {
        ImageView photo;
        CheckBox checkbox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String photo = (String) getItem(position);

        PhotoWallViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_wall_item, null);
            holder = new PhotoWallViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);

            convertView.setTag(holder);
        } else {
            holder = (PhotoWallViewHolder) convertView.getTag();
        }

        // Position and image view ride on the checkbox tags, so the listener reads the cell's
        // current values when it fires, not those from when the view was first used.
        holder.checkbox.setTag(R.id.tag_first, position);
        holder.checkbox.setTag(R.id.tag_second, holder.photo);
        // Set before setChecked below, so restoring the state on a recycled checkbox writes
        // checkedStates and the tint for the new position.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Integer position = (Integer)compoundButton.getTag(R.id.tag_first);
                ImageView imageView = (ImageView)compoundButton.getTag(R.id.tag_second);

                checkedStates.put(position, b);
                if (b) {
                    imageView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
                } else {
                    imageView.setColorFilter(null);
                }

            }
        });

        // A position that was never checked reads as false.
        holder.checkbox.setChecked(checkedStates.get(position));

        holder.photo.setTag(photo);

        imageLoader.displayImage(4, photo, holder.photo);

        return convertView;
    }

}
