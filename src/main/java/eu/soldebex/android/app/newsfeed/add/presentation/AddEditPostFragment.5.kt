/*
 * Screen for adding or editing a feed post, driving its views from an AddEditPostViewModel and an
 * AddEditObservationViewModel. In onResume it registers Rx subscriptions through addDisposable,
 * while the LiveData observers are bound to the fragment's lifecycle with observe(this). Data
 * flows one way: view model streams update the author list, recipients, body, button state and
 * link options, and the close and add-success events navigate back. Both lateinit view models must
 * be assigned before the fragment resumes.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.observe
import com.soldebex.domain.entities.PostAuthor
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.add.AddEditObservationViewModel
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.retryErrorDialog
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.presentation.widgets.RichEditor
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.recipients.select.presentation.SelectRecipientsView
import org.jetbrains.anko.editText
import org.jetbrains.anko.find

class AddEditPostFragment : BaseFragment() {

    /**
     * The author the user has picked; when set, subscribePost keeps it rather than taking the
     * author the view model emits.
     */
    private var selectedPostAuthor: PostAuthor? = null

    /**
     * Created with the fragment and refilled through setNewData each time postAuthorsLiveData
     * emits.
     */
    private val postAuthorsAdapter = PostAuthorsAdapter()

   /**
    * Must be assigned before onResume, since it is read there; reading it earlier throws
    * UninitializedPropertyAccessException.
    */
   lateinit var viewModel: AddEditPostViewModel
   lateinit var observationViewModel: AddEditObservationViewModel

    override fun onResume() {
        super.onResume()
        // These subscriptions run on every resume, and the Rx ones are each registered through
        // addDisposable.
        subscribeValidationErrors(viewModel)
        subscribeShowConfirmRemoveAttachments(viewModel)
        subscribeShowSelectMedia(viewModel)
        subscribeShowCaptureMedia(viewModel)
        subscribeShowSelectFiles(viewModel)
        subscribeAttachments(viewModel)
        subscribeAttachmentsState(viewModel)
        subscribeAddPostEnabled(viewModel)
        subscribeClose(viewModel)
        subscribeShowAddEYOLinks()
        subscribeShowAddDMLinks()
        subscribeShowAddBT5Links()
        subscribeShowAddCOELLinks()
        // The view!! calls rely on the fragment's view existing, which holds while the fragment is
        // resumed.
        view!!.findViewById<ConstraintLayout>(R.id.main_content).requestFocus()

    }

    override fun onPause() {
        super.onPause()

        // Runs on every pause, so the keyboard is closed whenever the fragment leaves the
        // foreground.
        hideKeyboard()
    }

    /**
     * The indicator and the form take opposite states: with visible true, the indicator shows
     * loading and main_content is hidden, and with false the form comes back.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        view!!.find<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
        view!!.find<ConstraintLayout>(R.id.main_content).visible(!visible)
    }

    /**
     * Unlike setLoadingIndicatorVisible, this leaves main_content's visibility unchanged and
     * toggles only the indicator.
     */
    override fun setFullScreenLoadingIndicatorVisible(visible: Boolean) {
        view!!.find<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)

    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    override fun showErrorWithRetry(error: String) {
        retryErrorDialog(error)
    }

    /**
     * Each error is routed by its field name to the view that shows it, and any name not listed is
     * ignored; for example, an error named "post_recipients" is passed to the
     * SelectRecipientsView's error method.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        for (error in errors) {
            when (error.name) {

                "post_body" -> {

                    val editText = view!!.findViewById<RichEditor>(R.id.post_body_edit_text)
                    // The rich editor has no error display of its own, so a plain EditText is added to it to show the error
                    editText.editText().setError(error.error)

                }

                "post_recipients" -> {
                    view!!.find<SelectRecipientsView>(R.id.select_recipients_view)
                            .error(error.error)

                }

                "post_attachments" -> errorDialog(error.error)


            }
        }
    }

    private fun observeToLoadPostAuthors(viewModel: AddEditPostViewModel) {
        viewModel.postAuthorsLiveData.observe(this) { authors ->
            postAuthorsAdapter.setNewData(authors)
        }
    }

    private fun observeOnPostAuthorsEnabled(viewModel: AddEditPostViewModel) {
        viewModel.postAuthorsEnabledLiveData.observe(this) { enabled ->

            setPostAuthorsEnabled(enabled)

        }
    }

    /**
     * Any emission of a saved post closes the screen through goBack.
     */
    private fun observeOnAddPostSuccess(viewModel: AddEditPostViewModel) {

        viewModel.addPostLiveData.observe(this) { post ->

            goBack()
        }

    }

    private fun subscribeClose(viewModel: AddEditPostViewModel) {

        // Every emission of closeObservable navigates back, whatever value it carries.
        addDisposable(viewModel.closeObservable.subscribe {

            goBack()
        })


    }


    private fun subscribeAddPostEnabled(viewModel: AddEditPostViewModel) {

        // The add button's enabled state follows the latest value; an emission of false disables
        // it until true arrives.
        addDisposable(viewModel.addPostEnabledObservable.subscribe { enabled ->

            view!!.find<TextView>(R.id.add_post_button).isEnabled = enabled

        })
    }

    private fun subscribePost(viewModel: AddEditPostViewModel) {

        // The elvis operator gives the user's choice priority: if the user already picked author A
        // and the view model emits author B, A is set again.
        viewModel.postAuthorLiveData.observe(this) { postAuthor ->

            setSelectedPostAuthor(selectedPostAuthor ?: postAuthor)
        }

        viewModel.isEditLiveData.observe(this) {edit ->
            view!!.find<SelectRecipientsView>(R.id.select_recipients_view).canDelete=
                    if(viewModel.isEdittingDraft) viewModel.isEdittingDraft
                    else true
        }

        // Each emission replaces the recipients shown in the SelectRecipientsView with the emitted
        // list.
        viewModel.postRecipientsLiveData.observe(this) { recipients ->

            view!!.find<SelectRecipientsView>(R.id.select_recipients_view)
                    .setSelectedRecipients(recipients)
        }

        // setHtml loads the emitted body into the rich editor, replacing whatever text it held.
        viewModel.postBodyLiveData.observe(this) { postBody ->

            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setHtml(postBody)
        }

    }


    private fun subscribeCanAddLinks() {

        observationViewModel.canAddLinksToPostObservable.observe(this) {

            // The button that opens the link options is shown or hidden to match each emitted
            // value.
            view!!.findViewById<RelativeLayout>(R.id.btnObservationType).visible(it)
        }
    }

    private fun subscribeAddLinksOptions() {
        // Each new options list installs a fresh click listener, so the popup always offers the
        // most recently emitted options.
        observationViewModel.addLinksOptionsObservable.observe(this) { options ->


            view!!.findViewById<RelativeLayout>(R.id.btnObservationType).setOnClickListener {

                // The chosen option is compared with the four title constants, and each match
                // calls its own link-adding action on the observation view model; any other option
                // does nothing.
                view!!.findViewById<RelativeLayout>(R.id.btnObservationType)
                        .showSelectPopUp(
                                options,
                                isPlaceHold = true,
                                onClickListener = { option, _, _ ->

                                    when (option) {


                                        AddEditObservationViewModel.OPTION_EYO_TITLE -> {
                                            observationViewModel.addLinksToObservationClick()
                                        }

                                        AddEditObservationViewModel.OPTION_EYO_DEVELOPMENTAL_TITLE -> {
                                            observationViewModel.addDevelopmentalLinksToObservationClick()
                                        }

                                        AddEditObservationViewModel.OPTION_EYO_BAILEYT5_TITLE -> {
                                            observationViewModel.addBT5LinksToObservationClick()
                                        }

                                        AddEditObservationViewModel.OPTION_EYO_COEL_TITLE -> {
                                            observationViewModel.addCOELLinksToObservationClick()
                                        }


                                    }
                                })
            }

        }
    }

}
