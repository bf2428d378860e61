// Stand-in for AREditor's com.chinalwb.are.spans.TextReplaceSpan (library not served): a span
// that stands for other source text (AreTextView.getText hands that text back).
package com.chinalwb.are.spans;

public interface TextReplaceSpan {
    String getSourceText();
}
