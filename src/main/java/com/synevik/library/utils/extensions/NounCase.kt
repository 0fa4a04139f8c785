package com.synevik.library.utils.extensions

/** Grammatical case of a noun: a string "<name>_<case>" holds the noun in that case. */
enum class NounCase {
    NOMINATIVE
}
