/*
 * Feeds chat markup to AreTextView.setRichText and checks both forms. The shown Spanned turns
 * mentions, links and emoji into spans, and getText() gives back the copyable markup. Unknown
 * bracket tags and HTML tags fall back to their plain text.
 */
package com.chinalwb.are.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.test.core.app.ApplicationProvider;

import com.chinalwb.are.spans.AreAtSpan;
import com.chinalwb.are.spans.AreUrlSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AreTextViewTest {

    /** A chat message with a mention, a link, an emoji and a line break. */
    private static final String MESSAGE =
            "hi @Ann(0:42) read \"docs\"(https%3A%2F%2Fa.com%2Fx:FF0000FF)\nbye [微笑]";

    @Test
    public void chatMessageShowsSpansAndGivesItsSourceBack() {
        AreTextView view = new AreTextView(ApplicationProvider.getApplicationContext());
        view.setRichText(MESSAGE);

        // The text field holds the rendered form, while getText() below returns the source form
        // instead.
        Spanned shown = (Spanned) view.text;
        // The key, the quotes and the encoded address drop out of the display, and the emoji tag
        // becomes one U+FFFC object replacement character that carries an ImageSpan.
        assertEquals("hi @Ann read docs\nbye \uFFFC", shown.toString());

        AreAtSpan[] ats = shown.getSpans(0, shown.length(), AreAtSpan.class);
        assertEquals(1, ats.length);
        assertEquals("0:42", ats[0].getAtMention().getKey());
        assertEquals("@Ann", shown.subSequence(shown.getSpanStart(ats[0]), shown.getSpanEnd(ats[0])).toString());

        AreUrlSpan[] links = shown.getSpans(0, shown.length(), AreUrlSpan.class);
        assertEquals(1, links.length);
        // The span holds the decoded address: %3A and %2F turn back into : and /.
        assertEquals("https://a.com/x", links[0].getURL());
        assertEquals("docs", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());

        assertTrue(shown.getSpans(0, shown.length(), ImageSpan.class).length > 0);

        // Copying gives the message as it was written (mention, emoji) with the line break kept.
        assertEquals("hi @Ann(0:42) read https://a.com/x\nbye [微笑]", view.getText().toString());
    }

    @Test
    public void pictureWithAWebAddressShowsAsAPicture() {
        AreTextView view = new AreTextView(ApplicationProvider.getApplicationContext());
        view.setRichText("see [pic](https://a.com/p.png)");
        assertEquals("see \uFFFC", view.text.toString());
    }

    @Test
    public void unknownBracketTextStaysText() {
        AreTextView view = new AreTextView(ApplicationProvider.getApplicationContext());
        view.setRichText("a [nope] b <strong>c</strong>");
        assertEquals("a [nope] b c", view.text.toString());
    }
}
