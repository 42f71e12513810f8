/*
 * A FrameLayout that shows a link preview card in either a Facebook or a YouTube style and opens
 * the link when tapped. The init block inflates link_preview_layout, caches its child views in
 * lateinit fields and attaches the inflated tree. renderData must then be called to fill one
 * section, store the URL and install the click listener. selectedUrl is the state shared between
 * renderData and the click handler.
 */
package eu.soldebex.android.app.common.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.soldebex.domain.entities.AttachableLinkPreviewData
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadImage
import eu.soldebex.android.app.common.presentation.extensions.visible
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein

class PreviewViewItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), KodeinAware {
    override val kodein by closestKodein()

    private lateinit var facebook_item_view: View
    private lateinit var youtube_item_view: View

    private lateinit var facebook_title_text_view: TextView
    private lateinit var youtube_title_text_view: TextView

    private lateinit var facebook_description_text_view: TextView
    private lateinit var youtube_description_text_view: TextView

    private lateinit var facebook_thumbnail_image_view: ImageView
    private lateinit var youtube_thumbnail_image_view: ImageView

    private lateinit var container_view: View

    /**
     * An empty value means there is no link, and a tap then does nothing.
     */
    private var selectedUrl = ""

    init {
        // Because no parent is passed, the layout's root layout_* attributes are not applied;
        // addView below gives the root FrameLayout's default params.
        val view = LayoutInflater.from(context).inflate(R.layout.link_preview_layout, null, false)

        facebook_item_view = view.findViewById(R.id.facebook_item_view)
        youtube_item_view = view.findViewById(R.id.youtube_item_view)
        facebook_title_text_view = view.findViewById(R.id.facebook_title_text_view)
        youtube_title_text_view = view.findViewById(R.id.youtube_title_text_view)
        facebook_description_text_view = view.findViewById(R.id.facebook_description_text_view)
        youtube_description_text_view = view.findViewById(R.id.youtube_description_text_view)
        facebook_thumbnail_image_view = view.findViewById(R.id.facebook_thumbnail_image_view)
        youtube_thumbnail_image_view = view.findViewById(R.id.youtube_thumbnail_image_view)
        container_view = view.findViewById(R.id.container_view)

        // Until this call the inflated tree is not part of this view, because inflate was given no
        // parent.
        addView(view)
    }

    fun renderData(previewData: AttachableLinkPreviewData) {
        // A null URL is stored as empty so that a later tap is ignored.
        selectedUrl = previewData.url ?: ""

        when (previewData.type) {
            // Facebook link preview; any other type is shown as YouTube
            1 -> {
                // Both sections are set in each branch, so re-rendering the same item with another
                // type switches its style fully.
                facebook_item_view.visible(true)
                youtube_item_view.visible(false)

                facebook_title_text_view.text = previewData.title
                facebook_description_text_view.text = previewData.description

                // With no image, the thumbnail keeps whatever it last showed, which carries over
                // when the view is rendered again.
                previewData.image?.let {
                    facebook_thumbnail_image_view.loadImage(it)
                }
            }

            else -> {
                facebook_item_view.visible(false)
                youtube_item_view.visible(true)

                youtube_title_text_view.text = previewData.title
                youtube_description_text_view.text = previewData.description

                previewData.image?.let {
                    youtube_thumbnail_image_view.loadImage(it)
                }
            }
        }

        // The listener is replaced on every render and reads selectedUrl only when clicked, so it
        // opens the most recently rendered URL.
        container_view.setOnClickListener {
            onPreviewClicked()
        }
    }

    private fun onPreviewClicked() {
        if (selectedUrl.isNotEmpty()) {
            // The URL is parsed exactly as stored and handed to the system as a view intent,
            // started from this view's context.
            val openSuggestionIntent = Intent(Intent.ACTION_VIEW, Uri.parse(selectedUrl))
            context.startActivity(openSuggestionIntent)
        }
    }
}
