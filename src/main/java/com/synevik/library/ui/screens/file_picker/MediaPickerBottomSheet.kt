/*
 * Shows a grid fed by the view model's media LiveData. The first time the view is created it asks
 * for the media permissions if they are missing, and both the grant result and the already-granted
 * case go through loadMedia. An Error state falls back to reading the images alone on the IO
 * dispatcher. Taps on a file, and a finished camera capture, both go through pick, which hands the
 * URIs to the listener and dismisses the sheet. binding and adapter live only from view creation
 * to onDestroyView, while cameraUri is held from onCameraClick until the TakePicture result
 * arrives.
 */
package com.synevik.library.ui.screens.file_picker

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.synevik.library.R
import com.synevik.library.databinding.DialogHcMediaPickerBinding
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.ui.screens.file_picker.adapters.MediaAdapter
import com.synevik.library.ui.screens.file_picker.models.MediaFile
import com.synevik.library.utils.extensions.createImageUri
import com.synevik.library.utils.extensions.getMediaPermissions
import com.synevik.library.utils.extensions.hasStoragePermissions
import com.synevik.library.utils.getKoinInstance
import com.synevik.library.utils.theme_controller.ThemeController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Bottom sheet of the device's recent images and videos, with a camera tile first. The picked
 * file (or the new picture) goes to the [Listener]: the parent fragment, else the activity.
 */
internal class MediaPickerBottomSheet : BottomSheetDialogFragment(), KoinComponent, MediaAdapter.Listener {

    /** Receives the files picked in the sheet, which then closes. */
    interface Listener {
        fun onMediaPicked(uris: List<Uri>)
    }

    /**
     * Resolved through Koin, so it uses the container returned by getKoin below.
     */
    private val viewModel: MediaPickerBottomSheetViewModel by viewModel()
    /**
     * inject looks the controller up in the library's own container, because getKoin is
     * overridden.
     */
    private val themeController: ThemeController by inject()

    /**
     * Set in onCreateView and nulled in onDestroyView, so the sheet never holds views that have
     * been destroyed.
     */
    private var binding: DialogHcMediaPickerBinding? = null
    private var adapter: MediaAdapter? = null
    /**
     * Kept because the TakePicture result only reports a Boolean, not where the photo was written.
     */
    private var cameraUri: Uri? = null

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is created. The callback ignores which permissions were granted, and loadMedia
     * checks them again.
     */
    private val permissionsRequest =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { loadMedia() }

    /**
     * A cancelled or failed capture (saved false) picks nothing and leaves the sheet open.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        cameraUri?.takeIf { saved }?.let { pick(listOf(it)) }
    }

    /**
     * Makes every KoinComponent lookup here use the library's container, and fails with an error
     * if the library was not started.
     */
    override fun getKoin(): Koin = getKoinInstance()

    override fun getTheme(): Int = R.style.b

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogHcMediaPickerBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        binding.root.setBackgroundColor(themeController.getThemeColor("messageArea.messageMenuBackgroundColor"))
        val adapter = MediaAdapter(themeController, this)
        this.adapter = adapter
        // SPAN_COUNT is 3, so the tiles form three columns.
        binding.hcMediaList.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT)
        binding.hcMediaList.adapter = adapter

        // Observing with viewLifecycleOwner stops updates once the view is destroyed. Loaded data
        // that is not a list gives an empty grid, and elements that are not MediaFile are dropped.
        // Loading and any other state leave the grid unchanged.
        viewModel.media.observe(viewLifecycleOwner) { state ->
            when (state) {
                is LoadingState.Loaded<*> -> adapter.setItems((state.data as? List<*>).orEmpty().filterIsInstance<MediaFile>())
                is LoadingState.Error -> loadImagesOnly()
                else -> {}
            }
        }

        if (requireContext().hasStoragePermissions) {
            loadMedia()
        } else {
            permissionsRequest.launch(getMediaPermissions())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        adapter = null
    }

    override fun onMediaClick(file: MediaFile) {
        // A file whose uri is null is ignored and the sheet stays open.
        file.uri?.uri?.let { pick(listOf(it)) }
    }

    override fun onCameraClick() {
        val uri = requireContext().createImageUri("${requireContext().packageName}.synevik.fileprovider")
        // Stored before the launch so the result callback can find the file the camera wrote.
        cameraUri = uri
        takePicture.launch(uri)
    }

    /** Without the media permissions only the camera tile is offered. */
    private fun loadMedia() {
        // Checked again here because the permission callback reaches this method whether or not
        // the permissions were granted.
        if (requireContext().hasStoragePermissions) {
            viewModel.loadMedia()
        } else {
            adapter?.setItems(emptyList())
        }
    }

    /** When the files collection can't be read, the images collection alone is listed. */
    private fun loadImagesOnly() {
        // The resolver is read on the main thread, so the IO block does not touch the fragment.
        val resolver = requireContext().contentResolver
        // The coroutine is tied to the view lifecycle and is cancelled on onDestroyView. adapter?
        // covers the adapter having been cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            val images = withContext(Dispatchers.IO) {
                // Any exception while reading gives an empty list rather than a crash.
                runCatching { ImagesLoader(resolver).load() }.getOrDefault(mutableListOf())
            }
            adapter?.setItems(images)
        }
    }

    private fun pick(uris: List<Uri>) {
        // The parent fragment takes precedence over the activity. If neither implements Listener,
        // the pick is dropped, but the sheet is still dismissed.
        val listener = parentFragment as? Listener ?: activity as? Listener
        listener?.onMediaPicked(uris)
        dismiss()
    }

    companion object {
        const val TAG = "MediaPickerBottomSheet"
        private const val SPAN_COUNT = 3

        fun newInstance(): MediaPickerBottomSheet = MediaPickerBottomSheet()
    }
}
