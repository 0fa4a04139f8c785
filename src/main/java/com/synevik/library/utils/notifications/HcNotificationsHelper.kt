/*
 * Turns a chat push payload into a posted Android notification and plays a short notification
 * sound. The public entry point showNotification loads a font and picks a large icon, either from
 * the remote avatar or from a drawn placeholder. A reply is then appended to the notification
 * already shown for its chat. Any other push goes through showNotificationInternal, which builds
 * the intents, then buildNotification, then postNotification, then playNotificationSound. The
 * back-stack intents and the SoundPool state live in fields shared across calls, and the
 * constructor creates the channel and resolves the sound path before any notification is built.
 */
package com.synevik.library.utils.notifications

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.net.toFile
import androidx.core.net.toUri

import com.synevik.library.R
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.ui.models.messages.MessagePart
import com.synevik.library.utils.extensions.CustomFont
import com.synevik.library.utils.extensions.createPlaceholderAvatar
import com.synevik.library.utils.extensions.getInitials
import com.synevik.library.utils.extensions.isLightColor
import com.synevik.library.utils.extensions.loadFont
import com.synevik.library.utils.extensions.loadImageWithCallbacks
import com.synevik.library.utils.theme_controller.HcColorDelegate
import com.synevik.library.utils.theme_controller.ThemeController

import kotlin.math.abs
import kotlin.properties.Delegates

/**
 * One instance owns a SoundPool and the per-call back stack, so repeated pushes should go through
 * the same instance for the sound throttle and the loaded sound to carry over.
 */
@Suppress("DEPRECATION")
internal class HcNotificationsHelper(
    private val context: Context,
    private val themeController: ThemeController,
    private val soundProvider: SoundProvider,
    private val config: Config
) {

    /**
     * Set only by resolveSoundPath during construction; null disables sound entirely.
     */
    private var soundPath: String? = null
    /**
     * Zero means no sample is loaded into the current pool; any other value is the id returned by
     * SoundPool.load.
     */
    private var soundId: Int = 0
    /**
     * Becomes true only in the load listener, so it stays false until a load has finished
     * asynchronously.
     */
    private var soundLoaded = false

    /**
     * Time in epoch milliseconds of the last play, used to drop plays that come within 500 ms of
     * each other.
     */
    private var lastPlayedTime: Long = 0L

    private var soundPool: SoundPool? = null
    private val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)

    /**
     * Replaced on every showNotification call and read later in createContentIntent, which may run
     * inside an avatar-loading callback.
     */
    private var backStackIntents: List<Intent>? = null

    /**
     * Built once so that every pool gets the same listener, which writes to this instance's sound
     * fields.
     */
    private val loadListener = createLoadListener()

    init {
        // Must run before any playNotificationSound call, which returns early while soundPath is
        // null.
        resolveSoundPath()
        // Android 8 and later show no notification on a channel that was never created.
        notificationManager.createNotificationChannel(
            NotificationChannelCompat.Builder(config.channelId, NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(context.getString(R.string.hc_notifications_channel))
                .build()
        )
    }

    /**
     * The no-argument constructor leaves message unassigned, and reading it then throws
     * IllegalStateException because of Delegates.notNull.
     */
    class NotificationMessageWrapper() {

        var message: NotificationCompat.MessagingStyle.Message by Delegates.notNull()

        constructor(context: Context, message: HCPushDataModel, icon: Bitmap?) : this() {
            // A null text becomes an empty Text part before its preview string is taken.
            val messageStr = MessagePart.Text(message.text ?: "").getPreview(context)
            val time = System.currentTimeMillis()
            // MessagingStyle groups messages by the Person key, so the key joins name, avatar and
            // color. For example, name Ann, avatar null and color #fff give "Annnull#fff".
            val author = Person.Builder()
                .setName(message.authorName)
                .setIcon(
                    icon?.let { IconCompat.createWithBitmap(icon) } ?: IconCompat.createWithResource(
                        context,
                        R.drawable.ic_avatar_placeholder
                    )
                )
                .setKey("${message.authorName}${message.avatar}${message.color}")
                .build()
            // The timestamp is when this wrapper is built, not when the push was sent.
            this.message = NotificationCompat.MessagingStyle.Message(
                messageStr,
                time,
                author
            )
        }
    }

    /**
     * Any exception thrown while parsing pushData.color falls back to the theme's main color when
     * a custom one is used, else to the library default.
     */
    private fun resolveColor(
        pushData: HCPushDataModel
    ): Int {
        return try {
            Color.parseColor(pushData.color)
        } catch (e: Exception) {
            if (themeController.theme.usesCustomMainColor()) {
                themeController.mainColor
            } else {
                HcColorDelegate.DEFAULT_COLOR
            }
        }
    }

    /**
     * Matches on notification id only, ignoring tag, and returns null when nothing with that id is
     * showing.
     */
    private fun getActiveNotification(chatId: Int): Notification? {
        return notificationManager.activeNotifications?.firstOrNull {
            it.id == chatId
        }?.notification
    }

    /**
     * The id is the request code, so each item keeps its own PendingIntent. From API 23 it is
     * immutable because nothing fills in this intent.
     */
    private fun createActivityPendingIntent(context: Context, id: Int, intent: Intent): PendingIntent {
        return PendingIntent.getActivity(
            context,
            id,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    /**
     * A deeplink takes precedence over the item's own activity intent. Deeplink intents all share
     * config.notificationId as their request code, so each new one updates the same PendingIntent.
     */
    private fun createContentIntent(context: Context, id: Int, isBroadcast: Boolean, deeplink: String?): PendingIntent {
        val originIntent = createMainIntent(context, id, isBroadcast)
        if (deeplink != null) {
            return createActivityPendingIntent(context, config.notificationId, createViewIntent(deeplink))
        }
        return backStackIntents?.run {
            val mFlags =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            val builder = TaskStackBuilder.create(context)
            // Back-stack intents are added in list order, so the last one sits directly under the
            // item's activity.
            for (intent in this) {
                builder.addNextIntent(intent)
            }
            builder.addNextIntent(originIntent)
            // The item id is the request code, so FLAG_UPDATE_CURRENT only refreshes the extras
            // of the back-stack PendingIntent for the same item.
            builder.getPendingIntent(id, mFlags)
        }
            ?: createActivityPendingIntent(context, id, originIntent)
    }

    /**
     * The extras keys are what the reply receiver reads to know which chat, and whether it is a
     * broadcast, the typed text belongs to.
     */
    private fun createReplyIntent(context: Context, itemId: Int, isBroadcastItem: Boolean): PendingIntent {
        val intent = Intent(context, config.replyBroadcast).apply {
            action = config.actionId
            putExtra("HC_EXTRA_ITEM_ID", itemId)
            putExtra("HC_IS_BROADCAST", isBroadcastItem)
        }
        // From API 23 it must be mutable, because the system writes the RemoteInput reply text
        // into this intent when it is sent.
        return PendingIntent.getBroadcast(
            context,
            itemId,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * NEW_TASK is needed because the activity is started from a notification rather than from an
     * activity. CLEAR_TOP reuses an existing instance in the task.
     */
    private fun createMainIntent(context: Context, itemId: Int, isBroadcastItem: Boolean): Intent {
        return Intent(context, config.actionlass).apply {
            putExtra("id", itemId)
            putExtra("isBroadcast", isBroadcastItem)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            action = Intent.ACTION_VIEW
        }
    }

    private fun createViewIntent(deeplink: String): Intent {
        return Intent(Intent.ACTION_VIEW, deeplink.toUri())
    }

    /**
     * SoundPool.load is asynchronous, so the sample is played here once loading finishes. The
     * status argument is not checked.
     */
    private fun createLoadListener(): SoundPool.OnLoadCompleteListener {
        return SoundPool.OnLoadCompleteListener { soundPool, sampleId, status ->
            soundLoaded = true
            soundPool.play(sampleId, 1f, 1f, 1, 0, 1f)
            lastPlayedTime = System.currentTimeMillis()
        }
    }

    /**
     * A reply action is present only for reply-capable pushes. In that case the MessagingStyle
     * continues the messages already showing under itemId; otherwise a BigTextStyle shows just
     * this text.
     */
    private fun buildNotification(
        context: Context,
        itemId: Int,
        message: NotificationMessageWrapper,
        icon: Bitmap?,
        contentIntent: PendingIntent?,
        actionIntent: PendingIntent?,
        notificationTitle: String,
        badge: Int
    ): NotificationCompat.Builder {
        var messageStyle: NotificationCompat.Style
        if (actionIntent != null) {

            messageStyle = (getActiveNotification(
                itemId
            )?.let { activeNotification ->
                NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(
                    activeNotification
                )
            }
                ?: NotificationCompat.MessagingStyle(context.getString(R.string.notification_user_display_name))).also {
                it.addMessage(message.message)
            }

        } else {
            // also, not apply: Style's own member apply(accessor) would take the lambda.
            messageStyle = NotificationCompat.BigTextStyle().also { style ->
                style.setBigContentTitle(notificationTitle)
                style.bigText(message.message.text)
            }
        }
        val theme = themeController.theme
        val notificationTheme = theme.notifications
        // The badge count is used only from API 23. For example, badge 3 gives setNumber(3) on API
        // 23, while on API 22 it becomes 0 and no number is set.
        val style = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) 0 else badge
        val color = if (themeController.theme.usesCustomMainColor()) {
            themeController.mainColor
        } else {
            // The theme's notification color is used when no custom main color is set, falling
            // back to gray.
            notificationTheme.color ?: Color.GRAY
        }
        val notificationBuilder = NotificationCompat
            .Builder(context, config.channelId)
            .setContentTitle(notificationTitle)
            .setContentText(message.message.text)
            .setColor(color)
            .setSmallIcon(notificationTheme.smallIcon)
            .setLargeIcon(icon)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .setStyle(messageStyle)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
            .setGroup(config.groupKey)

        if (style > 0) {
            notificationBuilder.setNumber(style)
        }

        if (actionIntent != null) {
            val replyLabel: String = context.getString(R.string.notification_reply_label)
            // The result key must match the key the reply receiver uses to read the typed text
            // from the RemoteInput results.
            val remoteInput = RemoteInput.Builder("HC_EXTRA_TEXT_REPLY")
                .setLabel(replyLabel)
                .build()
            val replyAction = NotificationCompat.Action.Builder(
                R.drawable.ic_notification_reply,
                context.getString(R.string.notification_reply_action),
                actionIntent
            )
                .addRemoteInput(remoteInput)
                .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_REPLY)
                .setAllowGeneratedReplies(true)
                .extend(NotificationCompat.Action.WearableExtender().setHintDisplayActionInline(true))
                .setShowsUserInterface(false)
                .build()

            notificationBuilder
                .addAction(replyAction)
        }

        return notificationBuilder
    }

    /**
     * When POST_NOTIFICATIONS is not granted the notification is silently dropped. The caller
     * still plays the sound.
     */
    private fun postNotification(context: Context, itemId: Int, notification: Notification) {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            notificationManager.notify(itemId, notification)
        }
    }

    /**
     * Builds both intents and the notification, posts it, then plays the sound.
     */
    private fun showNotificationInternal(context: Context, icon: Bitmap?, pushData: HCPushDataModel, badge: Int) {
        val theme = themeController.theme
        val notificationTheme = theme.notifications
        // All deeplink pushes share config.notificationId, so each one replaces the last. Chat
        // pushes are keyed by chatId, one notification per chat.
        val itemId = if (pushData.isDeeplink) {
            config.notificationId
        } else {
            pushData.chatId
        }
        val isBroadcastItem = pushData.isBroadcast
        // The title comes from the theme's string resource, then the theme's literal title, then
        // the author name. The !! throws if all three are null.
        val notificationTitle: String = when {
            notificationTheme.channelTitleRes != null -> context.getString(notificationTheme.channelTitleRes)
            notificationTheme.channelTitle != null -> notificationTheme.channelTitle
            else -> pushData.authorName
        }!!
        val contentIntent: PendingIntent? = createContentIntent(
            context, itemId, isBroadcastItem,
            pushData.activeDeeplink
        )
        // Only non-broadcast messages get a reply action. That also decides whether
        // buildNotification uses MessagingStyle.
        val actionIntent: PendingIntent? = if (pushData.isMessage && !pushData.isBroadcast) {
            createReplyIntent(context, itemId, isBroadcastItem)
        } else {
            null
        }
        val message = NotificationMessageWrapper(context, pushData, icon)
        // Prior messages are looked up under itemId, the same id the result is posted under.
        val finalNotification = buildNotification(
            context, itemId, message, icon,
            contentIntent, actionIntent, notificationTitle, badge
        ).build()
        postNotification(context, itemId, finalNotification)

        playNotificationSound()
    }

    /**
     * Whether the avatar load succeeds or fails, the icon comes from createPlaceholderAvatar. Only
     * the success path passes the loaded bitmap.
     */
    private fun showWithAvatar(context: Context, font: Typeface?, pushData: HCPushDataModel) {
        val notificationTheme = themeController.theme.notifications
        loadImageWithCallbacks(context, pushData.avatar, { bitmap ->
            val placeholder = createPlaceholderAvatar(
                    resolveColor(pushData),
                    pushData.authorName.getInitials(),
                    notificationTheme.notificationTheme,
                    bitmap,
                    font
                )
            showNotificationInternal(context, placeholder, pushData, pushData.badge)
        }, { _ ->
            val placeholder = createPlaceholderAvatar(
                    resolveColor(pushData),
                    pushData.authorName.getInitials(),
                    notificationTheme.notificationTheme,
                    typeface = font
                )
            showNotificationInternal(context, placeholder, pushData, pushData.badge)
        })
    }

    /**
     * Rebuilds the notification showing under itemId with the new message appended. Unlike
     * showNotificationInternal, it plays no sound.
     */
    private fun appendToMessagingNotification(
        context: Context,
        message: NotificationMessageWrapper,
        itemId: Int
    ) {
        // If nothing is showing for this chat, the reply is dropped without posting anything.
        val activeNotification = getActiveNotification(itemId) ?: return
        val existingMessagingStyle =
            NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(activeNotification)

        // Starting from the active notification keeps its title, intents and actions; only the
        // style is replaced.
        val builder = NotificationCompat.Builder(context, activeNotification)
        val messageStyle =
            NotificationCompat.MessagingStyle(message.message.person!!).also { style ->
                style.setConversationTitle(existingMessagingStyle?.conversationTitle)
                // Copies every earlier message so that the new style keeps the conversation
                // history.
                existingMessagingStyle?.messages?.forEach {
                    style.addMessage(
                        NotificationCompat.MessagingStyle.Message(
                            it.text,
                            it.timestamp,
                            it.person
                        )
                    )
                }
                style.addMessage(message.message)
            }
        builder.setStyle(messageStyle)

        val notification = builder.build()
        postNotification(context, itemId, notification)
    }

    private fun playNotificationSound() {
        // Skip when no sound is set or one was played less than 500 ms ago
        if (soundPath == null || abs(System.currentTimeMillis() - lastPlayedTime) <= 500L) return
        // A new pool is built only when none exists or no sample id is held. The old pool is
        // released first so its resources are freed.
        if (soundPool == null || soundId == 0) {
            val builder = SoundPool.Builder()
            builder.setMaxStreams(3)
            builder.setAudioAttributes(Notification.AUDIO_ATTRIBUTES_DEFAULT)

            // API 34 is where SoundPool.Builder gained setContext.
            if (Build.VERSION.SDK_INT >= 34) {
                builder.setContext(context)
            }

            soundPool?.release()
            soundPool = builder.build()
        }

        val nonNullSoundPool = soundPool ?: return
        nonNullSoundPool.setOnLoadCompleteListener(loadListener)
        // Loads again whenever no load has completed yet. When the load finishes, the listener
        // plays the sample and updates lastPlayedTime.
        if ((soundId == 0 && soundPath != null) || !soundLoaded) {
            Log.d("NOTIFICATION_SOUND", "soundPath: $soundPath")
            // The !! relies on soundPath being non-null, which the early return above guarantees.
            soundId = soundPath?.let { nonNullSoundPool.load(it, 1) }!!
        }
        if (soundId != 0) {
            try {
                // On the first call the sample may still be loading, in which case playback falls
                // to the load listener.
                nonNullSoundPool.play(soundId, 1f, 1f, 1, 0, 1f)
                lastPlayedTime = System.currentTimeMillis()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Log.d("NOTIFICATION_SOUND", "failed to notification load sound")
        }
    }

    /**
     * Prefers the provider's custom sound when its file exists. Otherwise it uses the default URI
     * rendered as a string. toFile requires a file-scheme URI, so getSoundUri must return such a
     * URI or null.
     */
    private fun resolveSoundPath() {
        val customSound = soundProvider.getSoundUri()?.toFile()
        soundPath = if (customSound != null && customSound.exists()) {
            customSound.toString()
        } else {
            soundProvider.getDefaultSoundUri(context).toString()
        }
        // Forces the next play to load the sample from the newly resolved path.
        soundLoaded = false
    }

    /**
     * The back stack is stored before the font loads, because the asynchronous callbacks read it
     * later through createContentIntent.
     */
    fun showNotification(context: Context, message: HCPushDataModel, backStackIntents: List<Intent>?) {
        this.backStackIntents = backStackIntents
        context.loadFont(CustomFont.OPEN_SANS_BOLD) { font ->
            if (message.avatar != null) {
                showWithAvatar(context, font, message)
            } else {
                val notificationTheme = themeController.theme.notifications
                val color = resolveColor(message)
                // Without an avatar the icon depends on the sender: agents get initials, customers
                // get initials plus the placeholder drawable tinted for contrast, and any other
                // sender gets no large icon.
                val placeholder = when (message.from) {
                    "agent" -> {
                        createPlaceholderAvatar(
                            color,
                            message.authorName.getInitials(),
                            notificationTheme.notificationTheme,
                            typeface = font
                        )
                    }
                    "customer" -> {
                        createPlaceholderAvatar(
                            color, message.authorName.getInitials(), notificationTheme.notificationTheme, typeface = font,
                            emoji = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_avatar_placeholder, null)?.apply {
                                setColorFilter(
                                    PorterDuffColorFilter(
                                        if (color.isLightColor) HcColorDelegate.COLOR_FOR_LIGHT_BACKGROUND else HcColorDelegate.COLOR_FOR_DARK_BACKGROUND,
                                        PorterDuff.Mode.SRC_IN
                                    )
                                )
                            }
                        )
                    }
                    else -> null
                }
                // Replies go to the notification keyed by chatId, even for deeplink pushes, which
                // are shown under config.notificationId.
                if (message.isReply) {
                    appendToMessagingNotification(context, NotificationMessageWrapper(context, message, placeholder), message.chatId)
                } else {
                    showNotificationInternal(context, placeholder, message, message.badge)
                }
            }
        }
    }

    /**
     * channelId names the channel created in init. actionId is the action of the reply broadcast.
     * notificationId is the shared id for deeplink pushes. replyBroadcast receives replies, and
     * actionlass is the activity started by the content intent.
     */
    class Config(
        val channelId: String,
        val actionId: String,
        val notificationId: Int,
        val groupKey: String,
        val replyBroadcast: Class<*>,
        val actionlass: Class<*>
    )

    /**
     * getSoundUri may return null or a file URI; getDefaultSoundUri is used only when no custom
     * file exists.
     */
    interface SoundProvider {
        fun getSoundUri(): Uri?
        fun getDefaultSoundUri(context: Context): Uri
    }
}
