/*
 * Shows a bottom sheet of options for one media item that arrives as a parcelable argument.
 * Tapping the save text requests write-storage permission. Once permission is granted, it hands
 * the item's url, file type and name to the view model for download and closes the sheet. onCreate
 * must run before onViewCreated, because it builds the view model and reads the item that the
 * click handler uses.
 */
package eu.soldebex.android.app.media

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseBottomSheetDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.MediaModelView
import org.kodein.di.generic.factory

class MediaOptionSheetDialog : BaseBottomSheetDialogFragment() {

    /**
     * Injected factory that builds a MediaOptionViewModel for the given fragment; it is called
     * once, in onCreate.
     */
    private val viewModelProvider: (Fragment) -> MediaOptionViewModel by factory()

    /**
     * Assigned in onCreate, so calling getBaseViewModel before then throws.
     */
    lateinit private var viewModel: MediaOptionViewModel

    /**
     * Stays null when no argument was set, and then tapping save does nothing.
     */
    private var mediaModel: MediaModelView? = null
    companion object {
        const val MEDIA_ARG = "media.arg"

        /**
         * Stores the item under MEDIA_ARG so onCreate can read it back, then returns the
         * configured fragment.
         */
        fun newInstance(mediaModel: MediaModelView) = with(MediaOptionSheetDialog()) {
            setArgs(
                    MEDIA_ARG to mediaModel
            )
            this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider.invoke(this)
        mediaModel = arguments?.getParcelable(MEDIA_ARG)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_media_options, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<TextView>(R.id.save_text_view).setOnClickListener {
            // Read at click time, so the item loaded in onCreate is the one used.
            mediaModel?.let {
                onDownloadMedia(it)
            }

        }
    }

    /**
     * Does nothing without an attached activity; if permission is denied, nothing is downloaded
     * and the sheet stays open.
     */
    private fun onDownloadMedia(mediaModel: MediaModelView){
        activity?.let {
            RxPermissions(it)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        viewModel.downloadFile(mediaModel.url, mediaModel.fileType, mediaModel.name)
                        dismiss()
                    }
                }
        }
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel
}
