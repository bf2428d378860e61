/*
 * Builds the emoji page as a seven-column grid. The cells come from panelEmojis: the named emoji
 * first, then the standard characters, then a delete tile. Cells with a drawable are drawn as
 * images and plain characters as text. A tap looks up the click listener at that moment and passes
 * it the tapped Emojicon, including the delete tile.
 */
package com.auv.fun.emojilibs;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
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

import com.auv.fun.emojilibs.emoji.Emojicon;
import com.auv.fun.emojilibs.emoji.People;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The emoji page of the panel: the named emoji, the standard ones and, last, the delete key
 * (the emoji of code point 0x1face). A tap goes to the OnEmojiconClickedListener among the
 * parent fragments or the activity.
 */
public class EmojiconGridFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private static final String USE_SYSTEM_DEFAULT = "useSystemDefaults";

    static EmojiconGridFragment newInstance(boolean useSystemDefault) {
        EmojiconGridFragment fragment = new EmojiconGridFragment();
        Bundle args = new Bundle();
        args.putBoolean(USE_SYSTEM_DEFAULT, useSystemDefault);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the first category is taken. With the current tables that gives 8 named emoji, then 8 +
     * 6 + 4 + 4 + 6 = 28 standard ones, then 1 delete tile: 37 cells, which is five full rows of 7
     * and a last row of 2.
     */
    static List<Emojicon> panelEmojis(Context context) {
        List<Emojicon> data = new ArrayList<>();
        List<EmojiResManager.EmojiCategory> categories = EmojiResManager.getInstance(context).getEmojiCategorys();
        if (!categories.isEmpty()) {
            data.addAll(categories.get(0).getEmojiIconValues());
        }
        data.addAll(Arrays.asList(People.DATA));
        data.addAll(Arrays.asList(People.DATA1));
        data.addAll(Arrays.asList(People.DATA2));
        data.addAll(Arrays.asList(People.DATA3));
        data.addAll(Arrays.asList(People.DATA4));
        // fromCodePoint leaves emojiDrawableId at 0, so it is set here. That makes getView draw
        // this tile as an image, and it lets a listener tell this tile apart from a character
        // emoji.
        Emojicon delete = Emojicon.fromCodePoint(0x1face);
        delete.emojiDrawableId = R.drawable.emoji_delete_ownlibs;
        data.add(delete);
        return data;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Context context = requireContext();
        final List<Emojicon> emojis = panelEmojis(context);
        // One cell is 40dp converted to pixels, for example 80px at density 2. That value sets
        // both the row height and the image padding.
        final int cell = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());

        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojis.size();
            }

            @Override
            public Emojicon getItem(int position) {
                return emojis.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Emojicon e = emojis.get(position);
                // A nonzero drawable id marks the named emoji and the delete tile; every other
                // cell is a character drawn in an EmojiconTextView at 24sp.
                if (e.emojiDrawableId != 0) {
                    ImageView image = new ImageView(context);
                    image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
                    image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // The padding is a fifth of the cell on each side, for example 16px in an 80px
                    // cell, so the picture is scaled to fit the inner area.
                    image.setPadding(cell / 5, cell / 5, cell / 5, cell / 5);
                    image.setImageResource(e.emojiDrawableId);
                    return image;
                }
                EmojiconTextView text = new EmojiconTextView(context);
                text.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
                text.setGravity(Gravity.CENTER);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                text.setText(e.emoji);
                return text;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looked up on every tap rather than stored, so a parent attached after this view
                // was built is still found. With no listener the tap does nothing.
                OnEmojiconClickedListener listener = EmojiconsFragment.findListener(EmojiconGridFragment.this, OnEmojiconClickedListener.class);
                if (listener != null) {
                    listener.onEmojiconClicked(emojis.get(position));
                }
            }
        });
        return grid;
    }
}
