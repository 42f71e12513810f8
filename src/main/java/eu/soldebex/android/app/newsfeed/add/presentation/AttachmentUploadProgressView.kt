/*
 * A FrameLayout that shows upload progress for one attachment as a circular bar and a percentage
 * label, refreshed each time attachment is set. It hides itself unless the upload has started and
 * has neither succeeded nor failed. While it is shown, stage 0 gives an indeterminate spinner; any
 * other stage shows the progress value on the bar and as text.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.soldebex.domain.entities.Attachment

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.color
import eu.soldebex.android.app.common.presentation.extensions.visible

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable

import kotlin.jvm.JvmOverloads

import org.jetbrains.anko.append

class AttachmentUploadProgressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Every assignment re-reads the attachment's fields, even when it is the same object. Changes
     * made to that object show only after it is assigned again. Assigning null leaves the view as
     * it was.
     */
    var attachment: Attachment? = null
        set(value) {
            field = value
            update()
        }

    private lateinit var progressBar: ProgressBar
    private lateinit var progressTextView: TextView

    init {
        val view = initView()
        addView(view)
    }

    private fun initView(): View {
        // Inflated without attaching and then added in init, so this FrameLayout supplies the
        // layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_attachment_upload_progress, this, false)

        progressBar = view.findViewById(R.id.upload_loading_indicator)
        // The tinted circular drawable is seen only when the bar is indeterminate, which means
        // stage 0.
        progressBar.indeterminateDrawable = CircularProgressDrawable.Builder(context)
                .color(context.color(R.color.blueRegular))
                .build()
        progressTextView = view.findViewById(R.id.progress_text_view)

        return view
    }

    private fun update() {
        attachment?.let { attachment ->
            if (!attachment.isStarted || attachment.isSuccess || attachment.isError) {
                hide()
                return
            }

            val progress = attachment.progress
            // For example, stage 1 with progress 42 shows a determinate bar at 42 and the text
            // "42%". Stage 0 shows the spinner, but the text is still set.
            progressBar.isIndeterminate = attachment.stage == 0
            progressBar.progress = progress
            progressTextView.text = getProgressText(progress)

            show()
        }
    }

    private fun show() {
        visible(true)
    }

    private fun hide() {
        visible(false)
    }

    private fun getProgressText(progress: Int): Spanned {
        return SpannableStringBuilder().apply {
            append(progress.toString())
            // The percent sign is drawn at 0.8 of the number's size, so 42 gives "42" at full size
            // followed by a smaller "%".
            append("%", RelativeSizeSpan(0.8f))
        }
    }

}
