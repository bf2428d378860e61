package com.chinalwb.are.clicks;

import com.chinalwb.are.model.AtMention;

/**
 * onAtMention receives the mention and returns a boolean. onReset takes nothing and returns
 * nothing.
 */
public interface AtMentionListener {
    /**
     * Invoked when an @ mention happens.
     */
    boolean onAtMention(AtMention mention);
    void onReset();
}
