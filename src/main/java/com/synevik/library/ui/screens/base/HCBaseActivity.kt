package com.synevik.library.ui.screens.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.synevik.library.R
import com.synevik.library.utils.getSyneVikKoin
import com.synevik.library.utils.theme_controller.ThemeController

import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class HCBaseActivity : AppCompatActivity(), KoinComponent {

    private val themeControllerLazy: Lazy<ThemeController> = inject()

    /**
     * Overriding this makes inject() resolve from getSyneVikKoin() rather than Koin's global
     * context.
     */
    override fun getKoin(): Koin {
        return getSyneVikKoin()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before initialize() so views that subclasses inflate there pick up this style.
        setTheme(R.style.e)
        initialize()
        onBindLiveData()
    }

    protected open fun initialize() {

    }

    /** Observers of the screen's view models; they are called once the activity starts. */
    protected open fun onBindLiveData() {}

    protected fun getThemeController(): ThemeController {
        return themeControllerLazy.value
    }

}
