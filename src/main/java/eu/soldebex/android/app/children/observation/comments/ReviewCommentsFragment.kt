/*
 * Shows the comments of one observation, lets the user post a new comment and routes deletions
 * from the list back to the view model. The observation id goes from the arguments set in
 * newInstance into the view model in onCreate. Each onResume subscribes to the view model's
 * streams and calls start only after all of them are in place. The user-details stream creates
 * observationAdapter with the user's id, so the comment, add and delete handlers need that
 * emission to come first. The Post button is disabled on click and re-enabled when a comment is
 * added, when adding fails, or when validation fails.
 */
package eu.soldebex.android.app.children.observation.comments

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.soldebex.domain.entities.ObservationCommentModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView

import io.reactivex.rxkotlin.subscribeBy

import org.kodein.di.generic.factory

class ReviewCommentsFragment : BaseFragment() {

    companion object {
        const val PARAM_OBSERVATION_ID = "observation_id"

        /**
         * The id is stored under PARAM_OBSERVATION_ID, and onCreate reads it back under the same
         * key.
         */
        fun newInstance(observationId: String): ReviewCommentsFragment =
            ReviewCommentsFragment().apply {
                setArgs(PARAM_OBSERVATION_ID to observationId)
            }
    }

    /**
     * A Kodein factory that takes this fragment and returns its view model; it is called once in
     * each onCreate.
     */
    private val viewModelFactory by factory<Fragment, ReviewObservationCommentsViewMode>()
    private lateinit var viewModel: ReviewObservationCommentsViewMode

    private lateinit var observationAdapter: ObservationCommentsAdapter

    override fun getLayoutResId() = R.layout.fragment_observation_comments

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelFactory(this)
        // The cast to String throws here if the argument is absent, so the view model never gets a
        // null id.
        val observationId = arguments?.getString(PARAM_OBSERVATION_ID) as String
        viewModel.setSelectedObservationId(observationId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Disabling Post before addComment blocks repeated taps until the added-comment, status or
        // validation subscription turns it back on.
        requireView().findViewById<Button>(R.id.btnPost).setOnClickListener {
            requireView().findViewById<Button>(R.id.btnPost).isEnabled = false
            viewModel.addComment(requireView().findViewById<EditText>(R.id.etCommentView).text.toString())
        }

    }

    override fun onResume() {
        super.onResume()
        // Subscriptions are added on every resume, and start is called last so it runs only once
        // all handlers exist.
        subscribeLoadingVisible(viewModel)

        subscribeToObservationComments()

        subscribeToAddObservationComment()

        subscribeToAddCommentValidationObservable()

        subscribeToObservationAddCommentObservable()

        subscribeToDeleteCommentObservable()

        subscribeToUserDetails()

        viewModel.start()

    }


    private fun subscribeToUserDetails() {
        // Each user-details emission reloads the circle-cropped avatar, with the default drawable
        // as placeholder and error image, and builds a fresh adapter with an empty list, which
        // replaces any earlier adapter and its rows.
        addDisposable(viewModel.onUserDetailsAvailable.subscribeBy(onNext = {

            requireView().findViewById<ImageView>(R.id.ivAvatar).loadCircleCroppedImage(
                it.avatar,
                R.drawable.user_avatar,
                R.drawable.user_avatar,
                "150x150"
            )

            setupCommentsAdapter(it.id)
        })

        )
    }

    private fun setupCommentsAdapter(userId: String) {
        val comments = mutableListOf<ObservationCommentModel>()
        observationAdapter = ObservationCommentsAdapter(commentsList = comments,
            context = requireContext(),
            onItemRemoved = { position: Int, model: ObservationCommentModel ->
                viewModel.deleteComment(position, model.id ?: "")
            },
            currentUserId = userId)
        requireView().findViewById<RecyclerView>(R.id.rvComments).let {
            it.layoutManager = it.verticalLayoutManager()
            it.adapter = observationAdapter
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }

    private fun subscribeToDeleteCommentObservable() {
        // The emitted Int is used directly as the adapter position of the row to remove.
        addDisposable(viewModel.onObservationCommentDeleted.subscribeBy(onNext = { commentPosition ->
            observationAdapter.remove(commentPosition)
        }))
    }

    private fun subscribeToObservationAddCommentObservable() {
        addDisposable(viewModel.onAddCommentStatusObservable.subscribeBy(onNext = {
            if (!it.first) {
                requireView().findViewById<Button>(R.id.btnPost).isEnabled = true
                activity?.let { activity ->
                    activity.showSnackbar(
                        it.second
                    )
                }
            }
        }))
    }

    private fun subscribeToObservationComments() {
        // Clearing the adapter data before adding makes each emission replace the whole list
        // instead of appending to it, so a reload does not duplicate rows.
        addDisposable(viewModel.observationCommentsObservable.subscribeBy(onNext = {
            observationAdapter.data.clear()
            observationAdapter.addData(it)
        }))
    }

    private fun subscribeToAddObservationComment() {
        // The new comment is appended, the input text is cleared and Post is enabled again for the
        // next comment.
        addDisposable(viewModel.onAddedCommentObservable.subscribeBy(onNext = {
            observationAdapter.addData(it)
            requireView().findViewById<EditText>(R.id.etCommentView).text.clear()
            requireView().findViewById<Button>(R.id.btnPost).isEnabled = true
        }))
    }

    private fun subscribeToAddCommentValidationObservable() {
        addDisposable(viewModel.observationValidationObservable.subscribeBy(onNext = {
            when (it.first) {
                // Only ADD_COMMENT errors are shown, on the comment field; every other InputField
                // value is ignored.
                ReviewObservationCommentsViewMode.InputField.ADD_COMMENT -> {
                    requireView().findViewById<EditText>(R.id.etCommentView).error = it.second
                    requireView().findViewById<Button>(R.id.btnPost).isEnabled = true
                }
                else -> {
                }
            }
        }))
    }


}
