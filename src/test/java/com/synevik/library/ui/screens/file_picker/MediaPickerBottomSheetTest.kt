/*
 * Checks that the media picker sheet lists a device image after its camera tile and hands a tapped
 * image to the fragment hosting it. MediaRows answers MediaStore calls from memory, and start()
 * installs the library's Koin application and media permissions. The test opens the sheet on a
 * PickingFragment, waits for the list to fill, checks the camera icon's tint, then taps the image.
 * stop() closes and clears the global Koin application so the next test builds its own.
 */
package com.synevik.library.ui.screens.file_picker

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.core.options.theme.HCTheme
import com.synevik.library.di.syneVikModules
import com.synevik.library.utils.syneVikKoinApplication
import com.synevik.library.utils.theme_controller.ThemeController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The device's media as MediaStore keeps it: rows inserted, then queried back. */
class MediaRows : ContentProvider() {
    /**
     * Rows in insertion order. A row's _ID is its index plus one.
     */
    private val rows = mutableListOf<ContentValues>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Copies the given values and adds an _ID one past the current count. The first insert
        // gets 1, so the returned uri ends in /1.
        val row = ContentValues(values).apply { put(MediaStore.MediaColumns._ID, rows.size + 1L) }
        rows += row
        return ContentUris.withAppendedId(uri, row.getAsLong(MediaStore.MediaColumns._ID))
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // Selection, arguments and sort order are ignored, so every row comes back in insertion
        // order. Without a projection the four default columns are used, and a column a row lacks
        // reads as null.
        val columns = projection ?: arrayOf(
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE
        )
        return MatrixCursor(columns).apply { rows.forEach { row -> addRow(columns.map { row.get(it) }) } }
    }

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** A screen that shows the picker and keeps what it hands on. */
class PickingFragment : Fragment(), MediaPickerBottomSheet.Listener {
    /**
     * Collects every list the sheet hands on, in the order received.
     */
    val picked = mutableListOf<Uri>()
    override fun onMediaPicked(uris: List<Uri>) {
        picked += uris
    }
}

@RunWith(RobolectricTestRunner::class)
class MediaPickerBottomSheetTest {

    @Before
    fun start() {
        syneVikKoinApplication = koinApplication {
            androidContext(RuntimeEnvironment.getApplication())
            modules(syneVikModules)
        }
        // Granting the media read permissions up front lets the sheet query media without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
        )
    }

    @After
    fun stop() {
        syneVikKoinApplication?.close()
        syneVikKoinApplication = null
    }

    @Test
    fun anImagePickedInTheSheetIsHandedOn() {
        // Registering under MediaStore.AUTHORITY sends the content resolver's MediaStore calls to
        // MediaRows.
        Robolectric.setupContentProvider(MediaRows::class.java, MediaStore.AUTHORITY)
        val files = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
        val image = RuntimeEnvironment.getApplication().contentResolver.insert(files, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.jpg")
            put(MediaStore.MediaColumns.SIZE, 1234L)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.DATE_MODIFIED, 1_700_000_000L)
        })!!

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
            get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }.setup().get()
        // A theme without a custom main colour, whose camera tile draws its icon on a fill of its own
        syneVikKoinApplication!!.koin.get<ThemeController>().changeTheme(HCTheme.Builder(HCTheme.Type.DARK).build())
        val screen = PickingFragment()
        // commitNow adds the fragment at once, so its child fragment manager can host the sheet on
        // the next line.
        activity.supportFragmentManager.beginTransaction().add(screen, "screen").commitNow()
        val sheet = MediaPickerBottomSheet.newInstance()
        sheet.showNow(screen.childFragmentManager, MediaPickerBottomSheet.TAG)

        val list = sheet.requireView().findViewById<RecyclerView>(R.id.hcMediaList)!!
        val until = System.currentTimeMillis() + 10_000
        // The loop keeps running main-thread work and sleeping until the camera tile and the image
        // are both listed. It gives up after 10 seconds.
        while (list.adapter!!.itemCount < 2) {
            check(System.currentTimeMillis() < until) { "the media did not load" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Laying the list out binds view holders for both positions, which the lookups below need.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 2000)
        // The camera tile comes first, then the image.
        val camera = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.ivCamera)!!
        // The icon must not carry a SRC_IN tint of its own fill colour. That tint would paint it
        // the same colour as the fill behind it.
        val fill = (camera.background as GradientDrawable).color!!.defaultColor
        assertNotEquals(PorterDuffColorFilter(fill, PorterDuff.Mode.SRC_IN), camera.colorFilter)
        // Tapping position 1, the image, then idling lets the click's work run before the checks.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The host fragment gets exactly the inserted uri, and the sheet has been dismissed.
        assertEquals(listOf(image), screen.picked)
        assertFalse(sheet.isAdded)
    }
}
