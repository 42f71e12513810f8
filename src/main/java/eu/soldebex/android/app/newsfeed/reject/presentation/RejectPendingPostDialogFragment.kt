/*
 * A dialog that lets the user reject a pending news feed post with a comment. The post comes in as
 * a fragment argument stored by newInstance under NEWS_FEED. onCreate gets the view model from the
 * injected factory, hands it the post, and starts observing loading, error and rejection events.
 * The reject button sends the comment field's text to the view model, and the dialog dismisses
 * itself once the rejected live data emits. Cancelling by back press or outside touch is turned
 * off, so the dialog closes only through a dismiss() call.
 */
package eu.soldebex.android.app.newsfeed.reject.presentation

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView
import org.kodein.di.generic.factory

class RejectPendingPostDialogFragment : BaseDialogFragment() {

    /**
     * Kodein factory keyed on a Fragment; onCreate calls it with this fragment to get the view
     * model.
     */
    private val viewModelProvider by factory<Fragment, RejectPendingPostViewModel>()

    /**
     * Assigned in onCreate, so getBaseViewModel and the click handlers must not run before it, or
     * the lateinit access throws.
     */
    private lateinit var viewModel: RejectPendingPostViewModel

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_post_reject_fragment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = viewModelProvider(this)
        // Fails with an exception if the fragment was built without the NEWS_FEED argument, for
        // example not through newInstance.
        val newsFeedPostItem = arguments?.get(NEWS_FEED) as NewsFeedPostItemModelView
        viewModel.setNewsFeedPostItem(newsFeedPostItem)
        // Inside run, `this` is the view model, so the fragment is passed with the qualified this@
        // form.
        viewModel.run {
            observeLoadingVisible(viewModel, this@RejectPendingPostDialogFragment)
            observerError(viewModel, this@RejectPendingPostDialogFragment)
            observeOnNewsFeedRejectedLiveData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Taps that no child view consumes reach the container and close the dialog, just like the
        // cancel button.
        requireView().findViewById<RelativeLayout>(R.id.container_view).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<MaterialButton>(R.id.reject_button).setOnClickListener {
            // The field is looked up on each click, so the text sent is whatever the user has
            // typed at that moment.
            val comment = requireView().findViewById<FormFieldWidget>(R.id.comment_form_field_widget)
            viewModel.rejectPendingPost(comment.getText())
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With both flags off, back press and outside touches do nothing, so the only ways out are
        // the dismiss() calls in this class.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    override fun onStart() {
        super.onStart()

        // The full-width, wrap-height layout is applied again on every start, together with the
        // window background colour.
        dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The colour lookup needs a context, so the background is skipped when the fragment is not
        // attached.
        context?.let { context ->
            dialog?.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.upload_white_background)))
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        // requireView throws if this is called while the fragment has no view.
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        // Runs after the base handling and also shows the message in an error dialog.
        errorDialog(error)
    }

    private fun observeOnNewsFeedRejectedLiveData() {
        // Bound to the fragment's lifecycle; any emission closes the dialog, and the emitted value
        // is ignored.
        viewModel.onNewsFeedRejectedLiveData.observe(this) {
            dismiss()
        }
    }

    companion object {
        const val NEWS_FEED = "newsfeed.post"

        /**
         * Stores the post under NEWS_FEED, which is where onCreate reads it back.
         */
        fun newInstance(newsFeedPostItem: NewsFeedPostItemModelView): RejectPendingPostDialogFragment {
            val dialogFragment = RejectPendingPostDialogFragment()
            dialogFragment.setArgs(NEWS_FEED to newsFeedPostItem)
            return dialogFragment
        }
    }
}
