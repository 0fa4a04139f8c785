package com.synevik.library.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.utils.getKoinInstance
import com.synevik.library.utils.theme_controller.ThemeController
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * A basic fragment for all SyneVik fragments
 */
abstract class BaseFragment : Fragment(), KoinComponent {

    protected val themeController: ThemeController by inject()

    protected open fun beforeSetup() {}
    /** Observers bound to the view's lifecycle, registered once the views are set up. */
    protected open fun onBindLiveData() {}
    abstract fun setupViews()
    abstract fun setupListeners()

    /**
    * Override this method to handle empty child FragmentManager back stack
     */
    open fun onBackStackEmpty(){}

    interface Listener {
        fun onAction()
    }

    /**
     * Starts enabled. Once it disables itself it stays off until registerBackCallback or
     * scheduleBackCallbackUpdate turns it back on.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (canGoBack()) {
                handleBackNavigation()
            } else {
                // Temporarily disable the callback to allow the default back press behavior
                isEnabled = false

                // Check if the fragment is hosted by a SyneVikMainActivity
                if (activity is SyneVikMainActivity) {
                    val parentActivity = activity as SyneVikMainActivity
                    parentActivity.handleBackPress()
                } else {
                    // Delegate to the activity's back press handling
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before views and listeners are set up; the back callback is registered last, after
        // both.
        beforeSetup()
        setupViews()
        setupListeners()
        onBindLiveData()
        registerBackCallback(enabled = true)
    }

    override fun getKoin(): Koin = getKoinInstance()

    open fun registerBackCallback(enabled: Boolean) {
        // Bound to viewLifecycleOwner, so it is removed when the view is destroyed and added again
        // on each onViewCreated.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
        backPressedCallback.isEnabled = enabled
    }

    open fun handleBackNavigation() {
        childFragmentManager.popBackStack()
        if (childFragmentManager.backStackEntryCount < 1) {
            onBackStackEmpty()
        }
    }

    open fun scheduleBackCallbackUpdate() {
        // Posted, so the back stack count is read on a later main-thread pass rather than in the
        // current one.
        Handler(Looper.getMainLooper()).post {
            backPressedCallback.isEnabled = canGoBack()
        }
    }

    /**
     * True only with more than one child entry, so the bottom entry is never popped and a back
     * press with one entry leaves this fragment.
     */
    open fun canGoBack(): Boolean = childFragmentManager.backStackEntryCount > 1
}
