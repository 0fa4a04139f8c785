/*
 * Shared base for view models that owns one coroutine scope on Dispatchers.Default, cancelled as a
 * whole when the view model is cleared. It also resolves chat user models, using a placeholder
 * built once and cached for ids that are null or negative and the repository for every other id.
 * Subclasses call buildUserData from coroutines to collect the push token, device attributes,
 * session version and init model id into one UserData.
 */
package com.synevik.library.base

import android.content.Context
import android.graphics.Color
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModel
import com.synevik.library.R
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.local.Device
import com.synevik.library.repository.models.local.DeviceData
import com.synevik.library.ui.models.chat.HcUserModel
import com.synevik.library.ui.models.user_data.UserData
import com.synevik.library.ui.screens.main.SyneVikMainViewModel
import com.synevik.library.utils.device.buildDeviceAttributes
import com.synevik.library.utils.device.buildDeviceOut
import com.synevik.library.utils.firebase.FirebaseServiceHelper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

internal abstract class BaseViewModel(protected val context: Context, protected val repository: Repository) : ViewModel(), CoroutineScope {

    // One job for the whole scope, so that onCleared() cancels running work
    private val job = SupervisorJob()

    /**
     * With a SupervisorJob, one failing child coroutine does not cancel its siblings, and launches
     * run off the main thread, so UI work must switch dispatchers.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Default

    /**
     * Created on the first getUserModel call with a null or negative id and reused for the
     * lifetime of this view model.
     */
    private var cachedUserModel: HcUserModel? = null

    override fun onCleared() {
        super.onCleared()
        // Cancels the job and every coroutine launched in this scope, so work still running stops
        // when the view model goes away.
        cancel()
    }

    fun isUserRegistered(): Boolean {
        return repository.isChatOpen()
    }

    fun getUserModel(userId: Int?): HcUserModel? {
        // For example, getUserModel(null) and getUserModel(-1) both return the cached placeholder,
        // while getUserModel(0) asks the repository.
        if (userId == null || userId < 0) {
            if (cachedUserModel == null) {
                // The in-memory string becomes the format argument of the placeholder's name
                // resource.
                val socketString = repository.getInMemoryString()

                cachedUserModel = HcUserModel()
                cachedUserModel?.name = context.getString(R.string.A0, socketString)
                cachedUserModel?.color = Color.parseColor("#f3f3f3")
                cachedUserModel?.avatar = AppCompatResources.getDrawable(context, R.drawable.H)
                cachedUserModel?.isActive = true
            }

            return cachedUserModel
        } else {
            return repository.getUserModel(userId)
        }
    }

    /**
     * Chains push token, device attributes, DeviceData, Device and deviceOut in that order; the
     * init model id falls back to 0 when no init model is stored.
     */
    protected suspend fun buildUserData(user: HCUser?): UserData {
        val serviceHelper = FirebaseServiceHelper()
        val pushToken = serviceHelper.getToken(context)
        val deviceAttributes = context.buildDeviceAttributes(pushToken)

        val deviceData = DeviceData()
        deviceData.setAttributes(deviceAttributes)

        val deviceEntity = Device()
        deviceEntity.setData(deviceData)

        // The session version is used as the user id in both the device payload and the returned
        // UserData.
        val userId = repository.getCustomerRepository().getSessionVersion()

        val deviceOut = buildDeviceOut(deviceEntity, user, userId, repository.getSecureRepository().getInitModel()?.id ?: 0)

        return UserData(userId, deviceOut)
    }

    /**
     * Every tag is recorded, but the customer is cleared for any tag other than exactly
     * "HcChatFragment", matched case-sensitively.
     */
    fun setCurrentTag(tag: String) {
        repository.addCustomerTag(tag)
        if (tag != "HcChatFragment") {
            repository.clearCustomer()
        }
    }

    fun getChatViewType(): SyneVikMainViewModel.ChatViewType {
        return repository.getChatViewType()
    }

    fun isAuthorized(): Boolean {
        return repository.isWidgetEnabled()
    }
}
