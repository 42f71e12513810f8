/*
 * Hands a list of option strings to a bottom sheet and reports taps back. The list travels in the
 * fragment arguments, is read back in onViewCreated and bound to a RecyclerView, and each row tap
 * calls whatever listener is stored at that moment.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager

/**
 * Bottom sheet listing the ways to send a post (e.g. post directly, save as draft); the chosen
 * option's text goes to the listener set with setOnOptionClicked, which also decides when to
 * dismiss.
 */
class AddPostOptionsSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Starts as a no-op, so a tap before setOnOptionClicked is ignored. The listener lives only in
     * this object, not in the arguments, so a sheet the system recreates has the no-op again until
     * a caller sets it.
     */
    private var onOptionClicked: (String) -> Unit = {}

    companion object {
        private const val ARG_OPTIONS = "options"

        /**
         * The list is copied into an ArrayList, the type onViewCreated reads back with
         * getStringArrayList.
         */
        fun newInstance(options: List<String>): AddPostOptionsSheetDialogFragment =
            AddPostOptionsSheetDialogFragment().setArgs(ARG_OPTIONS to ArrayList(options))
    }

    fun setOnOptionClicked(listener: (String) -> Unit) {
        onOptionClicked = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_add_post_options_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments or a missing key give an empty list, so the sheet shows no rows
        // instead of failing.
        val options = arguments?.getStringArrayList(ARG_OPTIONS).orEmpty()
        view.findViewById<RecyclerView>(R.id.options_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            // The lambda reads the field at tap time instead of capturing the current listener, so
            // setOnOptionClicked called after the view exists still takes effect.
            adapter = OptionsAdapter(options) { onOptionClicked(it) }
        }
    }
}
