package app.richtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RichLinkTest {

    @Test
    public void parsesTitleDecodedUrlAndArgbColor() {
        // Input holds a quoted title and a URL-encoded link, followed by eight hex colour digits
        // in RGBA order. The colour is expected back as ARGB, with the last byte 44 moved to the
        // front.
        RichLink link = new RichLink("\"Open\"(https%3A%2F%2Fa.example%2Fp:11223344)");
        assertEquals("Open", link.getTitle());
        assertEquals("https://a.example/p", link.getUrl());
        assertEquals("#44112233", link.getColor());
    }

    @Test
    public void createIgnoresTextWithoutALink() {
        assertNull(RichLink.create("plain text (not a link)"));
    }
}
