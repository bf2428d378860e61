/*
 * Builds the panel in code. A page container takes the height the tab bar leaves over, and it
 * shows either a fresh emoji grid or the one GIF fragment this panel keeps. Three equal tabs
 * switch the page or send. Every listener is found through findListener, which searches the parent
 * fragments first and then the activity. The static helpers backspace and input edit an EditText
 * for a host that handles the taps.
 */
package com.auv.fun.emojilibs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.auv.fun.emojilibs.emoji.Emojicon;

import java.util.List;

/**
 * The emoji panel of the chat input: an emoji page and a GIF page, switched by two tabs, and a
 * send button. Its pages report taps to the listeners the hosting fragment or activity
 * implements.
 */
public class EmojiconsFragment extends Fragment {

    public interface OnEmojiconSendClickedListener {
        void onEmojiconSendClicked(View view);
    }

    private static final String USE_SYSTEM_DEFAULT = "useSystemDefaults";

    /**
     * One instance for the panel's whole life, so the GIF list set through refreshGifDatas
     * survives tab switches. The emoji tab, in contrast, makes a new grid on every tap.
     */
    private GifGridFragment gifFragment = new GifGridFragment();

    public static EmojiconsFragment newInstance(boolean useSystemDefault) {
        EmojiconsFragment fragment = new EmojiconsFragment();
        Bundle args = new Bundle();
        args.putBoolean(USE_SYSTEM_DEFAULT, useSystemDefault);
        fragment.setArguments(args);
        return fragment;
    }

    /** Deletes the character (or emoji) before the cursor, as the delete key does. */
    public static void backspace(EditText editText) {
        // Both a down and an up event are sent, so the field handles a whole key press, and a
        // character of two chars is removed by its own delete handling.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    /** Types the emoji at the cursor, in place of any selected text. */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        // The selection ends can come in either order when the user selects backwards. For
        // example, start 5 and end 2 replace chars 2 to 5.
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        Editable text = editText.getText();
        // A negative start means the field has no cursor, so the emoji is added at the end.
        if (start < 0) {
            text.append(emojicon.emoji);
        } else {
            text.replace(Math.min(start, end), Math.max(start, end), emojicon.emoji, 0, emojicon.emoji.length());
        }
    }

    /** The user's GIFs for the GIF page; null empties it. */
    public void refreshGifDatas(List<GifInfo> gifs) {
        // Can be called before the GIF page has a view; the list is kept and shown once the page
        // is opened.
        gifFragment.setGifs(gifs);
    }

    /** The listener of that type among the parent fragments, else the activity, else null. */
    static <T> T findListener(Fragment fragment, Class<T> type) {
        // The nearest enclosing fragment that implements the type wins over the activity.
        for (Fragment f = fragment.getParentFragment(); f != null; f = f.getParentFragment()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return type.isInstance(fragment.getActivity()) ? type.cast(fragment.getActivity()) : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        View page = new android.widget.FrameLayout(context);
        page.setId(R.id.emojicon_page_ownlibs);
        // A height of 0 with weight 1 lets the page fill whatever height the wrap-content tab bar
        // leaves.
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final boolean useSystemDefault = getArguments() != null && getArguments().getBoolean(USE_SYSTEM_DEFAULT);
        bar.addView(tab(context, R.string.emojicon_tab_emoji_ownlibs, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(EmojiconGridFragment.newInstance(useSystemDefault));
            }
        }));
        bar.addView(tab(context, R.string.emojicon_tab_gif_ownlibs, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(gifFragment);
            }
        }));
        bar.addView(tab(context, R.string.emojicon_send_ownlibs, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnEmojiconSendClickedListener listener = findListener(EmojiconsFragment.this, OnEmojiconSendClickedListener.class);
                if (listener != null) {
                    listener.onEmojiconSendClicked(v);
                }
            }
        }));

        // On a fresh start the emoji page is shown first. After a restore, the child fragment
        // manager brings back whichever page was showing, so no page is added here.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.emojicon_page_ownlibs, EmojiconGridFragment.newInstance(useSystemDefault)).commit();
        } else if (getChildFragmentManager().findFragmentById(R.id.emojicon_page_ownlibs) instanceof GifGridFragment) {
            // A restored GIF page is the one that the GIF tab and refreshGifDatas go on with.
            gifFragment = (GifGridFragment) getChildFragmentManager().findFragmentById(R.id.emojicon_page_ownlibs);
        }
        return root;
    }

    private void showPage(Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(R.id.emojicon_page_ownlibs, fragment).commit();
    }

    private static TextView tab(Context context, int text, View.OnClickListener listener) {
        TextView tab = new TextView(context);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad, pad, pad);
        tab.setOnClickListener(listener);
        // Width 0 with weight 1 gives the three tabs equal widths.
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return tab;
    }
}
