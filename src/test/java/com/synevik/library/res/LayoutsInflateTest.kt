package com.synevik.library.res

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.synevik.library.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Every layout of the chat library inflates with the library's theme, but those whose views are not
 * built yet (waiting).
 */
@RunWith(RobolectricTestRunner::class)
class LayoutsInflateTest {

    private val waiting = setOf(
        "activity_hc_chat", "activity_hc_image_viewer", "fragment_hc_base_article_data", "fragment_hc_chats",
        "fragment_hc_kb_authentication", "fragment_hckb_article", "fragment_hckb_categories", "fragment_hckb_category",
        "layout_hckb_article"
    )

    @Test
    fun eachLayoutInflatesWithTheLibraryTheme() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.e)
        val inflater = LayoutInflater.from(context)
        val names = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.sorted()
        val failed = names.filter { name ->
            val id = R.layout::class.java.getField(name).getInt(null)
            runCatching { inflater.inflate(id, FrameLayout(context), true) }.isFailure
        }
        assertEquals(emptyList<String>(), failed - waiting)
    }
}
