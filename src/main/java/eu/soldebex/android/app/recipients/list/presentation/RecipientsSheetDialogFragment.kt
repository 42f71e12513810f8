/*
 * Bottom sheet that lists the recipients handed to newInstance. newInstance stores the list in the
 * fragment arguments under ARG_RECIPIENTS. onCreate reads it back as a parcelable array list.
 * onViewCreated then gives the list to the adapter, sets up the recycler view with a divider, and
 * wires the title and the close button. The sheet has no view model.
 */
package eu.soldebex.android.app.recipients.list.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseBottomSheetDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import eu.soldebex.android.app.entities.RecipientView

class RecipientsSheetDialogFragment : BaseBottomSheetDialogFragment() {

    companion object {
        private const val ARG_RECIPIENTS = "recipients"

        fun newInstance(recipients: List<RecipientView>): RecipientsSheetDialogFragment {
            return RecipientsSheetDialogFragment().apply {
                setArgs(
                    ARG_RECIPIENTS to recipients
                )
            }
        }
    }

    /**
     * Starts empty and is replaced in onCreate; if no list was passed, it stays empty and the
     * sheet shows no rows.
     */
    private var recipients = listOf<RecipientView>()
    /**
     * Created with an empty list; the rows only arrive in onViewCreated through setNewData.
     */
    private var recipientsAdapter = RecipientsAdapter(mutableListOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, or no list under the key, the call yields null and the empty list is
        // used.
        recipients = arguments?.getParcelableArrayList<RecipientView>(ARG_RECIPIENTS) ?: listOf()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_dialog_fragment, container, true)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The data is set before the adapter is attached, so the recycler view gets the full list
        // on its first layout.
        recipientsAdapter.setNewData(recipients)

        // Each lookup uses a safe call, so a layout without this view skips the setup instead of
        // crashing.
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = verticalLayoutManager()
            adapter = recipientsAdapter
            // The !! on getDrawable throws if the divider drawable cannot be loaded.
            addItemDecoration(
                DividerItemDecorator(
                    ContextCompat.getDrawable(
                        context!!,
                        R.drawable.bg_sheet_list_divider
                    )!!
                )
            )
        }

        requireView().findViewById<TextView>(R.id.title_text_view)?.text = getString(R.string.recipients_title)

        // Tapping the close icon dismisses the sheet; nothing is returned to the caller.
        requireView().findViewById<ImageView>(R.id.close_image_view)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Returning null tells the base class that this sheet has no view model.
     */
    override fun getBaseViewModel(): BaseViewModel? = null
}
