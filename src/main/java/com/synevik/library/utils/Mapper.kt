package com.synevik.library.utils

/**
 * Turns one model into another; mappers may suspend, e.g. to parse text or look data up.
 */
interface Mapper<I, O> {
    suspend fun map(value: I): O
}
