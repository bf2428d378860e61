/*
 * Fills a ListView of image folders, one row per FolderItem, showing the folder's cover picture,
 * the last segment of its directory path and its picture count. Rows reuse inflated views through
 * a holder kept in the view tag, and covers load through one ImageLoader sized to the screen.
 */
package me.nereo.multi_image_selector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.R;
import me.nereo.multi_image_selector.utils.ImageLoader;
import me.nereo.multi_image_selector.utils.ScreenUtils;
import me.nereo.multi_image_selector.view.FolderItem;

/**
 * 图片文件夹Adapter
 */

public class AlbumAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FolderItem> albums;
    private ImageLoader imageLoader;

    public AlbumAdapter(Context context, ArrayList<FolderItem> files) {
        this.context = context;
        this.albums = files;

        imageLoader = new ImageLoader(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
    }

    /**
     * Returns the text after the last path separator, e.g. "/sdcard/DCIM/Camera" gives "Camera"; a
     * path with no separator gives lastIndexOf -1, so the whole string comes back.
     */
    private String getFileName(FolderItem folder){
        String s = folder.getDir();
        return s.substring(s.lastIndexOf(File.separator) + 1);
    }

    @Override
    public int getCount() {
        // A null folder list counts as empty, so the list can be shown before folders are loaded.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private class AlbumViewHolder
    {
        ImageView cover;
        TextView nameText;
        TextView countText;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        AlbumViewHolder holder;

        // A null view means there is nothing to recycle: inflate the row and cache its three child
        // views in a holder. A recycled row reads that holder back from its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.photo_album_lv_item, null);
            holder = new AlbumViewHolder();
            holder.cover = (ImageView) view.findViewById(R.id.select_img_gridView_img);
            holder.nameText = (TextView)view.findViewById(R.id.select_img_gridView_path);
            holder.countText = (TextView)view.findViewById(R.id.select_img_gridView_count);
            view.setTag(holder);
        } else {
            holder = (AlbumViewHolder) view.getTag();
        }

        String path = albums.get(i).getCover();
        holder.cover.setTag(path);
        imageLoader.displayImage(4, path, holder.cover);

        holder.nameText.setText(getFileName(albums.get(i)));

        // Concatenating with "" turns the int count into text; passing the int itself to setText
        // would be read as a string resource id.
        holder.countText.setText(""+albums.get(i).getCount());

        return view;
    }
}
