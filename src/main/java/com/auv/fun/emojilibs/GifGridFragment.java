/*
 * Shows the GIF collection as a four-column grid. setGifs rebuilds the list with the add tile at
 * the front and refreshes the adapter if the view exists. Each cell loads either the add icon or
 * the GIF's URL through Glide. A tap passes the GifInfo, the add tile included, to the listener
 * found at tap time.
 */
package com.auv.fun.emojilibs;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The GIF page of the panel: the "add" tile (type 1), then the user's collected GIFs. A tap goes to
 * the OnGifClickedListener among the parent fragments or the activity.
 */
public class GifGridFragment extends Fragment {

    public interface OnGifClickedListener {
        void onGifClicked(GifInfo gifInfo);
    }

    /**
     * Empty until setGifs runs, so a page opened before any call shows no tiles at all, not even
     * the add tile.
     */
    private final List<GifInfo> gifs = new ArrayList<>();
    private BaseAdapter adapter;

    void setGifs(List<GifInfo> data) {
        gifs.clear();
        // Position 0 is always the add tile. With null data it is the only tile, and with three
        // GIFs there are four tiles.
        gifs.add(new GifInfo(1));
        if (data != null) {
            gifs.addAll(data);
        }
        // The adapter exists only after onCreateView. Before that, the data is only stored, and
        // the adapter reads it when it is built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Context context = requireContext();
        // 72dp converted to pixels gives the row height; the stretched column width sets the other
        // side.
        final int cell = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, context.getResources().getDisplayMetrics());
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return gifs.size();
            }

            @Override
            public GifInfo getItem(int position) {
                return gifs.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GifInfo gif = gifs.get(position);
                // The cast to Object lets the conditional join a drawable id and a URL string.
                // Glide.with(this) ties the load to this fragment's lifecycle, and a reused view's
                // earlier load is replaced.
                Glide.with(GifGridFragment.this).load(gif.type == 1 ? (Object) R.drawable.git_manager_add_icon : gif.getImg_url()).into(image);
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnGifClickedListener listener = EmojiconsFragment.findListener(GifGridFragment.this, OnGifClickedListener.class);
                if (listener != null) {
                    listener.onGifClicked(gifs.get(position));
                }
            }
        });
        return grid;
    }
}
