// Stands in for zzhoujay RichText 2.x (com.zzhoujay.richtext.RichText), which no registry serves: shows
// HTML in a TextView with clickable links. Images get their ImageHolder fixed but are not loaded.
package com.zzhoujay.richtext;

public class RichText {
    public static RichTextConfig.RichTextConfigBuild fromHtml(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }
}
