package com.synevik.library.utils.recycler_view;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;

public interface HolderPrefetcher {

    /**
     * This takes a Continuation and returns Object, so the result may arrive later through
     * $completion instead of directly.
     */
    Object prefetch(int min, int max, Function3 prefetchCallback, Continuation $completion);
}
