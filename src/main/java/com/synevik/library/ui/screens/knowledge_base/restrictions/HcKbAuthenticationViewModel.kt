/*
 * Runs the knowledge-base sign-in in a coroutine and reports its progress through stateLiveData,
 * which the authentication fragment observes.
 */
package com.synevik.library.ui.screens.knowledge_base.restrictions

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.synevik.library.base.BaseViewModel
import com.synevik.library.repository.Repository
import kotlinx.coroutines.launch

internal class HcKbAuthenticationViewModel(
    context: Context,
    repository: Repository
) : BaseViewModel(context, repository) {

    val stateLiveData = MutableLiveData<HcKbAuthenticationViewState>()

    fun signIn(password: String) {
        launch {
            try {
                // postValue can be called from any thread, but if the call returns fast, LiveData
                // may deliver only the last posted value, so Loading can be skipped. Any
                // exception, including an access restriction, becomes Error.
                stateLiveData.postValue(HcKbAuthenticationViewState.Loading)
                repository.signInKb(password)
                stateLiveData.postValue(HcKbAuthenticationViewState.Authenticated)
            } catch (e: Exception) {
                stateLiveData.postValue(HcKbAuthenticationViewState.Error(e))
            }
        }
    }
}
