/*
 * Builds or edits a feed post from a rich-text body, selected recipients, an author picked from a
 * collapsible list, attachments, and category lists read from observationViewModel, then hands
 * them to AddEditPostViewModel. Button clicks and camera or picker results go to viewModel
 * methods. Attachment and draft-count changes come back through an Rx subscription and LiveData
 * and refresh the views. Both lateinit view models must be assigned before any handler or observer
 * runs. Back and up presses share one unsaved-changes check.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.instabug.library.logging.InstabugLog
import com.soldebex.domain.entities.PostAuthor
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.add.AddEditObservationViewModel
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.widgets.RichEditor
import eu.soldebex.android.app.recipients.select.presentation.SelectRecipientsView
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

class AddEditPostFragment : BaseFragment() {

    /**
     * Mirrors the state set by showPostAuthors and hidePostAuthors. onPostAuthorsLayoutClick reads
     * it to pick the toggle direction, so changing the list's visibility elsewhere without
     * updating it would make the next click do the wrong thing.
     */
    private var isPostAuthorsVisible = false
    private val postAuthorsAdapter = PostAuthorsAdapter()
    private val attachmentsAdapter = AddAttachmentsAdapter()
    /**
     * While null, onAddPostClick submits nothing, and the back and up checks pass null as the
     * author.
     */
    private var selectedPostAuthor: PostAuthor? = null
    /**
     * Positions matter: onUploadFilesClick maps the picked index 0, 1 and 2 to capture, media
     * selection and file selection, so the labels must keep that order.
     */
    private var uploadItems: List<String> = emptyList()
    lateinit var viewModel: AddEditPostViewModel
    lateinit var observationViewModel: AddEditObservationViewModel


    private fun subscribeAttachmentsState(viewModel: AddEditPostViewModel) {
        // Registered through addDisposable. Each emission redraws the whole attachment list and
        // ignores the emitted value.
        addDisposable(viewModel.getAttachmentsStateChangedObservable().subscribe {
            attachmentsAdapter.notifyDataSetChanged()
        })
    }

    private fun observeOnDraftCount() =
            viewModel.notifyDraftCountLiveData.observe(this, Observer {
                // The badge shows only for a positive count while not editing a draft. For
                // example, a count of 3 on a new post shows "3", and a count of 0 hides it. The
                // text is set either way.
                requireView().findViewById<TextView>(R.id.draft_count_tv).visible(it.postsCount > 0 && !viewModel.isEdittingDraft)
                requireView().findViewById<TextView>(R.id.draft_count_tv).text = it.postsCount.toString()
            })


    /**
     * isDraft defaults to false, so a plain call publishes rather than saves a draft.
     */
    private fun onAddPostClick(isDraft: Boolean = false) {
        hideKeyboard()
        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view).error(null)
        // The keyboard is hidden and the recipient error cleared first, even when no author is
        // selected and the submit is skipped. A null HTML body is sent as an empty string.
        selectedPostAuthor?.let {
            viewModel.addPost(body = requireView().findViewById<RichEditor>(R.id.post_body_edit_text).getHtml().orEmpty(), selectedRecipients =
            requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view).getSelectedRecipients(),
                    author = it, isDraft = isDraft, isCommentsEnabled = requireView().findViewById<ImageView>(R.id.comments_enabled_image_view).isSelected,
                    eyoCategories = observationViewModel.eyoCategories,
                    coelCategories = observationViewModel.coelCategories,
                    dmCategories =  observationViewModel.dmCategories,
                    bt5Categories = observationViewModel.bt5Categories)
        }
    }

    private fun onUploadFilesClick() {
        requireView().findViewById<ImageView>(R.id.upload_files_button).showSelectPopUp(items = uploadItems,
                withSearchIcon = true) { _, _, index ->
            when (index) {
                0 -> onCaptureMediaClick()
                1 -> onSelectMediaClick()
                2 -> onSelectFileClick()
            }
        }
    }

    private fun onCaptureMediaClick() {
        viewModel.onCaptureMediaClick()
    }

    private fun onSelectMediaClick() {
        viewModel.onSelectMediaClick()
    }

    fun onMediaCaptured(uri: Uri) =
        viewModel.onMediaCaptured(uri)

    fun onMediaSelected(mediaUriList: List<Uri>) {
        // Logs each URI and then the total, before the list reaches the view model.
        mediaUriList.forEach { InstabugLog.d("Uri: $it") }
        InstabugLog.d("UrisList: ${mediaUriList.size}")
        viewModel.onMediaSelected(mediaUriList)
    }

    fun onDocumentsSelected(documentsUriList: List<Uri>) =
        viewModel.onDocumentsSelected(documentsUriList)

    fun onCapturePhotoClick() {
        // If the fragment has no activity, nothing happens. Inside run, this is the activity, and
        // it is passed to RxPermissions and RxFileSelector.
        activity?.run {
            // Both permissions are requested together. The filter drops a false result, so a
            // denial ends silently with no capture.
            RxPermissions(this)
                .request(WRITE_EXTERNAL_STORAGE, CAMERA)
                .filter { granted -> granted }
                .subscribe {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // The intent is only used to check that a camera app exists. RxFileSelector
                    // performs the actual capture.
                    if (intent.resolveActivity(packageManager) != null) {
                        // The capture is written to a new MediaStore entry, whose URI is attached.
                        RxFileSelector.captureImage(this, { onMediaCaptured(it) })
                    }
                }
        }
    }

    fun onCaptureVideoClick() {
        activity?.run {
            RxPermissions(this)
                    .request(WRITE_EXTERNAL_STORAGE, CAMERA)
                    .filter { granted -> granted }
                    .subscribe {
                        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                        if (intent.resolveActivity(packageManager) != null) {
                            // Same permission and camera-app checks as photo capture. The
                            // resulting URI goes through onMediaCaptured like a photo.
                            RxFileSelector.captureVideo(this) { onMediaCaptured(it) }
                        }
                    }
        }
    }

    private fun onSelectFileClick() {
        viewModel.onSelectFilesClick()
    }

    private fun showPostAuthor(author: PostAuthor) {
        // The avatar is requested at the fixed size string "100x100" and cropped to a circle.
        requireView().findViewById<ImageView>(R.id.post_author_avatar_image_view).loadCircleCroppedImage(author.avatar, size = "100x100")
        requireView().findViewById<TextView>(R.id.post_author_name_text_view).text = author.name
    }

    private fun onPostAuthorsLayoutClick() =
            if (isPostAuthorsVisible) hidePostAuthors() else showPostAuthors()

    private fun showPostAuthors() {
        requireView().findViewById<RecyclerView>(R.id.post_authors_recycler_view).visible(true)
        // The indicator rotates to 180 degrees while open and back to 0 when closed, over 500 ms
        // with overshoot. A ViewPropertyAnimator starts without an explicit start call.
        requireView().findViewById<AppCompatImageView>(R.id.post_authors_open_indicator)
                .animate()
                .rotation(180F)
                .setDuration(500)
                .setInterpolator(OvershootInterpolator())
        isPostAuthorsVisible = true
    }

    private fun hidePostAuthors() {
        requireView().findViewById<RecyclerView>(R.id.post_authors_recycler_view).visible(false)
        requireView().findViewById<AppCompatImageView>(R.id.post_authors_open_indicator)
                .animate()
                .rotation(0F)
                .setDuration(500)
                .setInterpolator(OvershootInterpolator())
        isPostAuthorsVisible = false
    }

    /**
     * Disabling also collapses the list, makes the header unclickable and hides the indicator.
     * Enabling restores clickability and the indicator but leaves the list closed.
     */
    private fun setPostAuthorsEnabled(enabled: Boolean) {
        postAuthorsAdapter.setCanSelect(enabled)
        if (!enabled) {
            hidePostAuthors()
            requireView().findViewById<ConstraintLayout>(R.id.post_authors_layout).isClickable = false
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.post_authors_layout).isClickable = true
        }
        requireView().findViewById<AppCompatImageView>(R.id.post_authors_open_indicator).visible(enabled)
    }


    /**
     * Returns true to consume the press after showing the warning. Returns false to let default
     * navigation proceed. For a published post that is not a draft, validation is skipped,
     * canGoBack stays false and the press is never consumed here.
     */
    override fun onBackButtonPressed(): Boolean {
        var canGoBack = false
        if (viewModel.isEdittingDraft || (viewModel.post == null)) {
            // canGoBack is read right after this call, so only a callback run before
            // validateToNavigateBack returns counts.
            viewModel.validateToNavigateBack(
                    requireView().findViewById<RichEditor>(R.id.post_body_edit_text).getHtml().orEmpty(),
                    requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view).getSelectedRecipients()) {
                canGoBack = true
            }
        }

        // Example: on a new post with typed text that counts as changed, the warning appears and
        // true is returned. If the check reports no changes, false is returned.
        if (canGoBack) if (viewModel.checkIfThereIsChanges(requireView().findViewById<RichEditor>(R.id.post_body_edit_text).getHtml().orEmpty(),
                        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view).getSelectedRecipients(),
                        selectedPostAuthor)) {
            showWarning()
            return true
        }
        return false
    }

    /**
     * Repeats onBackButtonPressed's logic for the toolbar up arrow. Any change to one must be made
     * to the other to keep the two navigation paths consistent.
     */
    override fun onUpClick(): Boolean {
        var canGoBack = false
        if (viewModel.isEdittingDraft || (viewModel.post == null)) {
            viewModel.validateToNavigateBack(
                    requireView().findViewById<RichEditor>(R.id.post_body_edit_text).getHtml().orEmpty(),
                    requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view).getSelectedRecipients()) {
                canGoBack = true
            }
        }

        if (canGoBack) if (viewModel.checkIfThereIsChanges(requireView().findViewById<RichEditor>(R.id.post_body_edit_text).getHtml().orEmpty(),
                        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view).getSelectedRecipients(),
                        selectedPostAuthor)) {
            showWarning()
            return true
        }
        return false
    }
}
