package com.synevik.library.base.view_state

/** Marks the states a screen's view model hands to its view. */
interface BaseViewState
