/*
 * Edits a newsfeed post. When post settings arrive from AddEditPostViewModel, the observer copies
 * the post's inspirations and zoom flag into that view model and picks the option list by post
 * status. It then splits the post's curriculum observations by type and sends them to the
 * observation view model. The style controller's formatting buttons call matching RichEditor
 * commands, and link previews open through a system chooser. Both view models are lateinit, so
 * they must be assigned before observing starts.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.content.Intent
import android.net.Uri
import com.soldebex.domain.entities.AttachableLinkPreviewData
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.add.AddEditObservationViewModel
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.widgets.HTMLTextEditorStylesView
import eu.soldebex.android.app.common.presentation.widgets.RichEditor
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView
import eu.soldebex.core.domain.lang.isNotNull

class AddEditPostFragment : BaseFragment() {

    lateinit var observationViewModel: AddEditObservationViewModel
    lateinit var viewModel: AddEditPostViewModel
    /**
     * Set only inside the settings observer, so reading it before the first emission throws.
     */
    private lateinit var postOptions: List<String>

    private fun observeOnPostData() {
        // The fragment itself is the lifecycle owner. The emitted value is ignored, and the
        // current viewModel.post is read instead.
        viewModel.postSettingsLiveData.observe(this) {
            // Falls back to an empty list when the post or its newsfeed is null, so a new post
            // starts with no inspirations.
            viewModel.selectedInspirations = viewModel.post?.newsfeed?.inspirationList ?: emptyList()

            // A post counts as a zoom meeting if it carries meeting data or is flagged as one
            viewModel.isZoomMeeting = viewModel.post?.newsfeed?.zoomMeeting?.isNotNull() == true ||
                    viewModel.post?.newsfeed?.isZoomMeeting == true

            // Pending posts get a reduced set of options
            postOptions = if (viewModel.post?.postStatus?.code == "pending") {
                resources.getStringArray(R.array.news_post_only_options).toList()
            } else {
                resources.getStringArray(R.array.news_post_options).toList()
            }

            // Runs on every emission, so the observation categories are sent again each time the
            // settings change.
            prepareObservationEditMode(viewModel.post)
        }
    }

    /**
     * Every lookup uses view!!, so calling this before the view exists or after it is destroyed
     * throws. Each click looks up the editor by id at the moment of the click.
     */
    private fun initTextEditorStyles() {
        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).setOnBoldClicked {
            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setBold()
        }

        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).setOnItalicClicked {
            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setItalic()
        }

        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).setOnBulletsClicked {
            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setBullets()
        }

        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).setOnNumberingClicked {
            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setNumbers()
        }

        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).setOnIndentClicked {
            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setIndent()
        }

        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).setOnOutdentClicked {
            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setOutdent()
        }

        // The callback passes the title first, but insertLink receives the value first and the
        // title second.
        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller)
            .setOnHyperLinkClicked { hyperLinkTitle: String, hyperLinkValue: String ->
                view!!.findViewById<RichEditor>(R.id.post_body_edit_text).insertLink(hyperLinkValue, hyperLinkTitle)
            }

        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).setOnJustifyLeftClicked {
            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setAlignLeft()
        }

        view!!.findViewById<HTMLTextEditorStylesView>(R.id.html_style_controller).setOnJustifyRightClicked {
            view!!.findViewById<RichEditor>(R.id.post_body_edit_text).setAlignRight()
        }
    }

    /**
     * A null post or a missing observation list gives empty lists, so each of the four categories
     * is still notified. For example, one eyo_observation and two dm_observation entries send one,
     * zero, two and zero items in eyo, coel, dm, bt5 order. Types other than these four strings
     * are dropped.
     */
    private fun prepareObservationEditMode(post: NewsFeedPostItemModelView?) {
        val eyoCategories =
            post?.newsfeed?.curriculumView?.observationList?.filter { it.observationType == "eyo_observation" }
                ?.toMutableList() ?: arrayListOf()
        observationViewModel.notifyViewWithEyoCategories(eyoCategories)

        val coelCategories =
            post?.newsfeed?.curriculumView?.observationList?.filter { it.observationType == "coel_observation" }
                ?.toMutableList() ?: arrayListOf()
        observationViewModel.notifyViewWithCoelCategories(coelCategories)
        val dmCategories =
            post?.newsfeed?.curriculumView?.observationList?.filter { it.observationType == "dm_observation" }
                ?.toMutableList() ?: arrayListOf()
        observationViewModel.notifyViewWithDmCategories(dmCategories)
        val bt5Categories =
            post?.newsfeed?.curriculumView?.observationList?.filter { it.observationType == "bt5_observation" }
                ?.toMutableList() ?: arrayListOf()
        observationViewModel.notifyViewWithBT5Categories(bt5Categories)
    }

    private fun openPreviewLink(previewData: AttachableLinkPreviewData) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(previewData.url)
        // The chooser is titled with the preview title. If the fragment has no activity, nothing
        // is started.
        activity?.startActivity(Intent.createChooser(intent, previewData.title))
    }
}
