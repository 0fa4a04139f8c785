/*
 * Orders ranges by last minus first, so 1..3 (2) sorts before 0..5 (5).
 */
package com.synevik.library.utils.text

import java.util.Comparator

internal class RangeLengthComparator<T> : Comparator<IntRange> {

    override fun compare(o1: IntRange, o2: IntRange): Int {
        return (o1.last - o1.first).compareTo(o2.last - o2.first)
    }
}
