/*
 * Connects a post-editing screen to two view models. LiveData observers refresh two expandable
 * category lists and toggle a warning banner. Rx subscriptions react to view-model events: they
 * show a confirmation dialog, request storage permission before media or file selection, open a
 * capture-options popup and refresh the attachments list. Each Rx subscription is registered
 * through addDisposable. The lateinit adapters and observationViewModel must be assigned before
 * the setup methods' observers fire.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.Manifest
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.instabug.library.logging.InstabugLog
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.add.AddEditObservationViewModel
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.children.development.childjourney.presentation.ObservationViewExpandableAdapter

class AddEditPostFragment : BaseFragment() {
    /**
     * Must be assigned before setupBT5ModelsView's observer first runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bt5Adapter: ObservationViewExpandableAdapter
    private lateinit var dmAdapter: ObservationViewExpandableAdapter
    /**
     * Public and lateinit, so it is assigned from outside this code before any setup method uses
     * it.
     */
    lateinit var observationViewModel: AddEditObservationViewModel
    /**
     * Created together with the fragment, so it exists before subscribeAttachments pushes the
     * first list into it.
     */
    private val attachmentsAdapter = AddAttachmentsAdapter()

    private fun setupBT5ModelsView() {
        // The observer is bound to this fragment's lifecycle and ignores the emitted value,
        // reading the current list from the view model instead.
        observationViewModel.bt5CategoriesUpdatedObservable.observe(this) {
            bt5Adapter.setNewData(observationViewModel.bt5ModelViewCategories as List<MultiItemEntity>)
            bt5Adapter.notifyDataSetChanged()
            // The banner is visible when any of the four category lists has items. For example, if
            // only the eyo list has one entry, visible(true) is still passed even though the bt5
            // list is empty.
            requireView().findViewById<LinearLayout>(R.id.warning_layout).visible(!observationViewModel.eyoModelViewCategories.isNullOrEmpty() || !observationViewModel.coelModelViewCategories.isNullOrEmpty() ||
                    !observationViewModel.dmModelViewCategories.isNullOrEmpty() || !observationViewModel.bt5ModelViewCategories.isNullOrEmpty())
        }
    }

    private fun setupDmModelsView() {
        observationViewModel.dmCategoriesUpdatedObservable.observe(this) {
            dmAdapter.setNewData(observationViewModel.dmModelViewCategories as List<MultiItemEntity>)
            dmAdapter.notifyDataSetChanged()
            // Uses the same four-list condition as the BT5 observer, so both must change together
            // to keep the banner consistent.
            requireView().findViewById<LinearLayout>(R.id.warning_layout).visible(!observationViewModel.eyoModelViewCategories.isNullOrEmpty() || !observationViewModel.coelModelViewCategories.isNullOrEmpty() ||
                    !observationViewModel.dmModelViewCategories.isNullOrEmpty() || !observationViewModel.bt5ModelViewCategories.isNullOrEmpty())
        }
    }

    private fun subscribeShowConfirmRemoveAttachments(viewModel: AddEditPostViewModel) {
        // Each emitted message builds a new dialog, and both the confirm and cancel streams are
        // subscribed before the dialog is shown.
        addDisposable(viewModel.showConfirmRemoveAttachments.subscribe { message ->
            ConfirmActionDialog(message).let { dialog ->
                dialog.onConfirmClickedObservable.subscribe(confirmRemoveAttachmentsCallback(viewModel))
                dialog.onCancelClickedObservable.subscribe(confirmRemoveAttachmentsCancelCallback())
                dialog.show(childFragmentManager, "")
            }
        })
    }

    private fun subscribeShowSelectMedia(viewModel: AddEditPostViewModel) {
        addDisposable(viewModel.showSelectMediaObservable.subscribe {
            (activity as BaseActivity).let {
                // Permission results reach the handler only when they pass
                // selectMediaPermissionFilter. The host activity is cast to BaseActivity here,
                // while the file flow below skips the request when the activity is null.
                RxPermissions(it).request(Manifest.permission.READ_EXTERNAL_STORAGE).filter(selectMediaPermissionFilter()).subscribe(selectMediaPermissionHandler(it, this))
            }
        })
    }

    private fun subscribeShowCaptureMedia(viewModel: AddEditPostViewModel) {
        addDisposable(viewModel.showCaptureMediaObservable.subscribe {
            // Anchors the popup at the upload button and lists the options from the
            // capture_media_options string array. requireView throws if the view has already been
            // destroyed.
            requireView().findViewById<ImageView>(R.id.upload_files_button).showSelectPopUp(
                resources.getStringArray(R.array.capture_media_options).toList(),
                null, false, true,
                subscribeShowCaptureMediaCallback(this)
            )
        })
    }

    private fun subscribeShowSelectFiles(viewModel: AddEditPostViewModel) {
        addDisposable(viewModel.showSelectFilesObservable.subscribe { list ->
            activity?.let {
                // The emitted list is passed to the permission handler together with the activity
                // and this fragment.
                RxPermissions(it).request(Manifest.permission.READ_EXTERNAL_STORAGE).filter(selectFilesPermissionFilter()).subscribe(selectFilesPermissionHandler(it, list, this))
            }
        })
    }

    private fun subscribeAttachments(viewModel: AddEditPostViewModel) {
        addDisposable(viewModel.attachmentsObservable.subscribe { attachments ->
            attachmentsAdapter.setNewData(attachments)
            // Logs the attachment count on each emission, including zero.
            InstabugLog.d("AttachmentsSize: ${attachments.size}")
            if (attachments.isNullOrEmpty().not()) {
            }
        })
    }
}
