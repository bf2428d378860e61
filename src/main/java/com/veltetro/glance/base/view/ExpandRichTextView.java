/*
 * Shows rich text in a vertical layout with a toggle row beneath it, made of a label and an icon,
 * that switches the text between a collapsed line limit and no limit. setText hands the text to
 * contentText. On the next pre-draw pass, once the new text is laid out, it shows the toggle row
 * only if the text needs more than collapsedMaxLines lines, applying the current expand state.
 * Tapping the row flips the line limit, label and icon, stores the new state in expand and tells
 * the ExpandStatusListener. Because expand survives setText, a reused view keeps its open or
 * closed state for new text.
 */
package com.veltetro.glance.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veltetro.glance.R;
import com.chinalwb.are.render.AreTextView;

public class ExpandRichTextView extends LinearLayout {
    private AreTextView contentText;
    private TextView expandText;
    private ImageView expandIcon;
    private View expandLayout;

    private String collapsedText; // 折叠状态下显示的提示文本
    private String expandedText; // 展开状态下显示的提示文本
    private int collapsedIcon; // 折叠状态下显示的小图标
    private int expandedIcon; // 展开状态下显示的小图标

    private int expandTextColor; // 展开和收起口令文本的颜色
    private int contentTextColor; // 正文文本的颜色
    /**
     * initView applies this in raw pixels, not sp.
     */
    private int contentTextSize = 14; // 正文文本的字体大小
    /**
     * A value of 0 or less leaves the text view's own line limit untouched in initView.
     */
    private int collapsedMaxLines = 3; // 折叠时正文文本的最大行数
    private boolean expand; // 是否是展开状态
    private ExpandStatusListener expandStatusListener;

    public interface ExpandStatusListener {
        void onExpandChanged(boolean expand);
    }

    public ExpandRichTextView(Context context) {
        super(context);
        initView();
    }

    public ExpandRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
        initView();
    }

    public ExpandRichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        initView();
    }

    private void initAttrs(AttributeSet attrs) {

    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with this as parent attaches the layout's children directly to this
        // LinearLayout, which is why findViewById on this works next.
        LayoutInflater.from(getContext()).inflate(R.layout.expand_rich_text_layout, this);
        this.expandLayout = findViewById(R.id.expand_content_layout);
        // The toggle row starts hidden; setText decides whether to show it.
        expandLayout.setVisibility(View.GONE);
        contentText = (AreTextView) findViewById(R.id.expand_contentText);
        contentText.setTextColor(contentTextColor);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        if (collapsedMaxLines > 0) {
            contentText.setMaxLines(collapsedMaxLines);
        }
        expandText = (TextView) findViewById(R.id.expand_content_expandtext);
        expandText.setTextColor(expandTextColor);
        expandText.setText(collapsedText);
        expandIcon = findViewById(R.id.expand_content_expandimg);
        expandIcon.setImageResource(expandedIcon);
        // Only the toggle row toggles; taps on the text go to the listener given to
        // setOnClickListener.
        expandLayout.setOnClickListener(v -> toggleExpand(v));
    }

    /**
     * 切换折叠/展开状态
     *
     * @param expandText 被点击的视图
     */
    private void toggleExpand(View expandText) {
        // The current state is read from expand: a false value means the text is collapsed
        // now and is about to open. Label, icon and
        // expand therefore have to change together, as both branches and setText do.
        String expandTextStr = this.expandText.getText().toString().trim();
        if (!expand) {
            // Integer.MAX_VALUE lifts the line limit so the whole text shows.
            this.contentText.setMaxLines(Integer.MAX_VALUE);
            this.expandText.setText(expandedText);
            expandIcon.setImageResource(expandedIcon);
            setExpand(true);
        } else {
            this.contentText.setMaxLines(collapsedMaxLines);
            this.expandText.setText(collapsedText);
            expandIcon.setImageResource(collapsedIcon);
            setExpand(false);
        }
        // The listener fires after expand is updated, so isExpand() inside it returns the new
        // state.
        if (expandStatusListener != null) {
            expandStatusListener.onExpandChanged(isExpand());
        }
    }

    public AreTextView getContentText() {
        return contentText;
    }

    public boolean isExpand() {
        return this.expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setExpandStatusListener(ExpandStatusListener expandStatusListener) {
        this.expandStatusListener = expandStatusListener;
    }

    public void setLineSpaceExtra(int extraSpace) {
        // Adds extraSpace pixels between lines, while the 1.0 multiplier leaves the normal line
        // height as is.
        contentText.setLineSpacing(extraSpace, 1.0F);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
        // Also registers the listener on the text view so taps on the text reach it; the null
        // check covers calls made before initView has assigned contentText.
        if (contentText != null) {
            contentText.setOnClickListener(l);
        }
    }

    /**
     * text must not be null, since toString() is called on it below.
     */
    public void setText(CharSequence text) {
        ViewTreeObserver vto = this.contentText.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself first makes the listener run once for this text; each setText
                // call adds its own.
                ExpandRichTextView.this.contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                // The visibility set here is replaced below, where the row ends up visible only
                // when the line count exceeds the limit.
                if (TextUtils.isEmpty(text)) {
                    ExpandRichTextView.this.expandLayout.setVisibility(GONE);
                } else {
                    ExpandRichTextView.this.expandLayout.setVisibility(VISIBLE);
                }

                // With collapsedMaxLines 3, five laid-out lines show the row and apply the 3-line
                // or unlimited view according to expand, while two lines hide it.
                if (ExpandRichTextView.this.contentText.getLineCount() > collapsedMaxLines) {
                    if (expand) {
                        ExpandRichTextView.this.contentText.setMaxLines(Integer.MAX_VALUE);
                        ExpandRichTextView.this.expandText.setText(expandedText);
                        ExpandRichTextView.this.expandIcon.setImageResource(expandedIcon);
                    } else {
                        ExpandRichTextView.this.contentText.setMaxLines(collapsedMaxLines);
                        ExpandRichTextView.this.expandText.setText(collapsedText);
                        ExpandRichTextView.this.expandIcon.setImageResource(collapsedIcon);
                    }
                    ExpandRichTextView.this.expandLayout.setVisibility(View.VISIBLE);
                } else {
                    ExpandRichTextView.this.expandLayout.setVisibility(View.GONE);
                }
                // Returning true lets the current frame go on to draw.
                return true;
            }
        });
        // The text is passed on as a plain String from toString(), so spans in a CharSequence
        // argument are not kept.
        this.contentText.setRichText(text.toString());
    }
}
