/*
 * Compares chat boxes by update time in descending order, for sorting lists of them.
 */
package com.veltetro.glance.ui.chat;

import com.veltetro.glance.data.ChatBox;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/** Orders chat boxes by update time, newest first. */
public final class UpdateTimeComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t1) {
        // The arguments are swapped, and compareValues ranks null below any value, so boxes
        // without an update time sort last.
        return ComparisonsKt.compareValues(((ChatBox) t1).getUpdate_time(), ((ChatBox) t).getUpdate_time());
    }
}
