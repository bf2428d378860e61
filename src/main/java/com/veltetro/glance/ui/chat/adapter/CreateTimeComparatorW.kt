/*
 * Orders items by their Snap create_time, ascending; every item must be a Snap, or the cast
 * throws.
 */
package com.veltetro.glance.ui.chat.adapter

import com.veltetro.glance.data.Snap

class CreateTimeComparatorW<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues((first as Snap).create_time, (second as Snap).create_time)
    }
}
