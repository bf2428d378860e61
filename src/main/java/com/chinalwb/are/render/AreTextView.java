/*
 * Renders a rich-text string in a TextView by rewriting inline markup into HTML and parsing that
 * into spans. setRichText runs four passes in fixed order, at-mentions, bare links, labelled
 * links, then bracketed images and emoji, each turning regex matches into a span object's HTML.
 * The result goes through RichTextParser with a UrlDrawableLoader for images and a ListTagHandler.
 * setText adds emoji spans to any non-empty text, and getText returns plain text with
 * TextReplaceSpan ranges restored to their source text.
 */
package com.chinalwb.are.render;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.auv.fun.emojilibs.EmojiResManager;
import com.auv.fun.emojilibs.EmojiconHandler;
import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.Logger;
import com.chinalwb.are.ScreenSize;
import com.chinalwb.are.ScreenUtil;
import com.chinalwb.are.clicks.ClickStrategy;
import com.chinalwb.are.model.AtMention;
import com.chinalwb.are.model.ImageData;
import com.chinalwb.are.movement.ClickMovementMethod;
import com.chinalwb.are.parser.html.RichTextParser;
import com.chinalwb.are.spans.AreAtSpan;
import com.chinalwb.are.spans.AreImageSpan;
import com.chinalwb.are.spans.AreUrlSpan;
import com.chinalwb.are.spans.TextReplaceSpan;
import com.chinalwb.are.strategies.defaults.DefaultClickStrategy;

import app.richtext.RichLink;
import app.util.CommonUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AreTextView extends AppCompatTextView {
    public static Pattern atPattern;
    public static Pattern emojiPattern;
    public static final Pattern urlPattern;
    public static final Pattern imagePattern;
    protected CharSequence text;

    public AreTextView(Context context) {
        this(context, null);
    }

    public AreTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Colour strings go to the span objects as they stand; an empty at colour leaves the mention's
     * own colour in place.
     */
    private String atTextColor = "8266F4FF";
    private String linkTextColor = "#4A90E2";
    public void setAtTextColorRes(String colorHex) {
        this.atTextColor = colorHex;
    }


    public void setLinkTextColor(String linkTextColor) {
        this.linkTextColor = linkTextColor;
    }


    // at
    private String replaceAtMentions(String fromRichText) {
        Matcher matcher = atPattern.matcher(fromRichText);
        String result = fromRichText;

        // Matching runs on the unchanged input while String.replace swaps every copy of a match in
        // result at once, so a repeated mention is converted on its first match. For example
        // "@Ann(1:77) hi" yields the match "@Ann(1:77) ", trailing space included.
        while (matcher.find()) {
            String at = fromRichText.substring(matcher.start(), matcher.end());
            AtMention atMention = new AtMention(at);
            if (!TextUtils.isEmpty(atTextColor)) {
                atMention.setColor(atTextColor);
            }
            AreAtSpan areAtSpan = new AreAtSpan(atMention);
            result = result.replace(at, areAtSpan.getHtml());

        }
        return result;
    }

    private String replaceUrls(String fromRichText) {
        Matcher urlMatcher = urlPattern.matcher(fromRichText);
        String result = fromRichText;
        while (urlMatcher.find()) {
            String str = fromRichText.substring(urlMatcher.start(), urlMatcher.end());
            RichLink richLink = new RichLink(str);
            AreUrlSpan areUrlSpan = new AreUrlSpan(richLink);
            result = result.replace(str, areUrlSpan.getHtml());
        }
        return result;
    }

    // Link 替换为 spannable
    private String replaceLinks(String fromRichText) {
        // emojiPattern holds CommonUtils.urlPattern. Each match outside a labelled link or image
        // target becomes an AreUrlSpan coloured with linkTextColor.
        Matcher matcher = emojiPattern.matcher(fromRichText);
        // Output is built by copying the text between kept matches; last marks the end of the
        // previous kept match, and skipped matches are copied along with the next segment.
        StringBuilder result = new StringBuilder();
        int last = 0;

        while (matcher.find()) {
            if (overlapsTarget(fromRichText, matcher.start(), matcher.end())) {
                continue;
            }
            String emoji = fromRichText.substring(matcher.start(), matcher.end());
            AreUrlSpan areUrlSpan = new AreUrlSpan(emoji);
            areUrlSpan.setColor(linkTextColor);
            result.append(fromRichText, last, matcher.start()).append(areUrlSpan.getHtml());
            last = matcher.end();
        }
        result.append(fromRichText.substring(last));
        return result.toString();
    }

    /**
     * Reports whether [start, end) intersects a labelled link or an image target with a
     * parenthesised part; both patterns are rescanned over the whole text on every call.
     */
    private static boolean overlapsTarget(String text, int start, int end) {
        for (Pattern pattern : new Pattern[]{urlPattern, imagePattern}) {
            Matcher m = pattern.matcher(text);
            while (m.find()) {
                // Half-open overlap test: ranges 5..12 and 12..20 do not overlap, 5..13 and 12..20
                // do. A bare [name] without parentheses never blocks a link.
                if (m.group().endsWith(")") && start < m.end() && end > m.start()) {
                    return true;
                }
            }
        }
        return false;
    }

    private String replaceEmojis(String fromRichText) {
        Matcher urlMatcher = imagePattern.matcher(fromRichText);
        String result = fromRichText;
        while (urlMatcher.find()) {
            String str = fromRichText.substring(urlMatcher.start(), urlMatcher.end());
            boolean isSpecialUrl = str.endsWith(")");
            if (isSpecialUrl ||
                    EmojiResManager.getInstance(BaseApplication.getInstance()).geItemByEmojiName(str) != null) {
                ImageData imageData = new ImageData(getContext(), str, getLineHeight());
                // Image data that reports isImage becomes a plain img tag for its URL; anything
                // else becomes the AreImageSpan HTML.
                if (imageData.isImage()) {
                    result = result.replace(str, toImgTag(imageData.getUrl()));
                } else {
                    AreImageSpan areUrlSpan = new AreImageSpan(imageData);
                    result = result.replace(str, areUrlSpan.getHtml());
                }
            }
        }
        return result;
    }



    Context context;
    public AreTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Writes the static ScreenSize fields, so the most recently constructed view sets the
        // values all readers see.
        initScreenSize();
        initClickStrategy();
    }

    private void initScreenSize() {
        int[] widthAndHeight = ScreenUtil.getScreenSize(context);
        ScreenSize.width = widthAndHeight[0];
        ScreenSize.height = widthAndHeight[1];
    }

    private ClickStrategy clickStrategy;

    private void initClickStrategy() {
        // Keeps a strategy given through setClickStrategy and falls back to DefaultClickStrategy
        // only when none is set; each call installs a new ClickMovementMethod bound to the current
        // strategy.
        if (clickStrategy == null) {
            clickStrategy = new DefaultClickStrategy();
        }
        ClickMovementMethod clickMovementMethod = new ClickMovementMethod(clickStrategy);
        this.setMovementMethod(clickMovementMethod);
    }

    public void setClickStrategy(ClickStrategy clickStrategy) {
        this.clickStrategy = clickStrategy;
        // Without this call the installed movement method would keep sending taps to the previous
        // strategy.
        initClickStrategy();
    }

    static String toImgTag(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append("<img");
        sb.append(" src=\"");
        sb.append(url);
        sb.append("\" ");
        sb.append("/>");
        return sb.toString();
    }

    private Spanned buildSpanned(String fromRichText) {
        // RichTextParser keeps its context in a static field, so it must be set before each parse.
        RichTextParser.context = context;
        Spanned spanned = RichTextParser
                .fromHtml(
                        fromRichText,
                        1,
                        new UrlDrawableLoader(context, this),
                        new ListTagHandler());
        return spanned;
    }

    public void displayText(String fromRichText) {
        Spanned spanned = buildSpanned(fromRichText);
        setText(spanned);
    }

    // 读取 RichText
    public void setRichText(String fromRichText) {
        // Null becomes empty text. The pass order lets replaceLinks skip bare links inside
        // labelled link or image targets, leaving them for replaceUrls and replaceEmojis.
        if (fromRichText == null) {
            fromRichText = "";
        }
        Logger.debug("AreTextView", "fromRichText:" + fromRichText);
        fromRichText = replaceAtMentions(fromRichText);
        fromRichText = replaceLinks(fromRichText);
        fromRichText = replaceUrls(fromRichText);
        fromRichText = replaceEmojis(fromRichText);

        displayText(fromRichText);
    }

    @Override
    public CharSequence getText() {
        CharSequence sequence = super.getText();
        if (!TextUtils.isEmpty(sequence)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sequence);
            Object[] spanArray = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), Object.class);
            // Span positions are read from the builder at each step, so earlier replacements that
            // change length do not shift later ranges out of place.
            for (int i = 0; i < spanArray.length; i++) {
                if (spanArray[i] instanceof TextReplaceSpan) {
                    TextReplaceSpan span = (TextReplaceSpan) spanArray[i];
                    spannableStringBuilder.replace(spannableStringBuilder.getSpanStart(span), spannableStringBuilder.getSpanEnd(span), span.getSourceText());
                }
            }
            // Returns a String, so callers receive no span styling.
            return spannableStringBuilder.toString();
        }
        return super.getText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Empty or null text goes straight to TextView and leaves the text field unchanged.
        if (!TextUtils.isEmpty(text)) {
            // 构造 SpannableStringBuilder
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            // 替换emoji
            EmojiconHandler.addEmojis(getContext(), spannableStringBuilder, (int) getTextSize(), 1, (int)getTextSize(), 0, -1, false);
            text = spannableStringBuilder;
            this.text = text;
        }
        super.setText(text, type);
    }

    static {
        new HashMap<>();

        //regex of @ mention.
        String atRegex = "@[\\s\\S]{1,}?\\([0-9]:[\\s\\S]{1,}?\\) ";
        // Lazy parts make each mention end at its first "(digit:...)" followed by a space.
        atPattern = Pattern.compile(atRegex);

        emojiPattern = CommonUtils.urlPattern;

        String urlRegex = "\"[\\s\\S]{1,}?\"\\((http|lavalavago|:)+[\\s\\S]{1,}?\\)";
        String emojiiRegex = "\\[[\\s\\S]{1,}?\\]\\(\\)";
        String imageRegex = "\\[[\\s\\S]{1,}?\\](\\(http[s]{0,1}[\\s\\S]{1,}?\\)|\\(\\))?";
        urlPattern = Pattern.compile(urlRegex);
        Pattern.compile(emojiiRegex);
        // imagePattern takes [name], [name]() or [name](http...) including https; forms without
        // parentheses are left to the emoji registry check.
        imagePattern =  Pattern.compile(imageRegex);
    }

}
