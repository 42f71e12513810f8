package eu.soldebex.android.app.common.presentation.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import eu.soldebex.android.app.R

/**
 * A BaseDialogFragment shown as a bottom sheet.
 */
abstract class BaseBottomSheetDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext(), theme)

    /**
     * Opens the sheet fully, at the height of its content, once the content is laid out.
     */
    protected fun adjustSize() {
        view?.post {
            val sheet = dialog?.findViewById<View>(R.id.design_bottom_sheet) ?: return@post
            BottomSheetBehavior.from(sheet).apply {
                peekHeight = sheet.height
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
