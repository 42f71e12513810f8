package eu.soldebex.android.app.status.leave.vacation

import android.os.Bundle
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.MultiActionDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.status.leave.sick.ReportSickDialogFragment

/**
 * Reports children and staff as on vacation: the sick report's dialog with the vacation header, asking staff
 * with several institutions whether the vacation holds for all of them.
 */
class ReportVacationDialogFragment : ReportSickDialogFragment() {
    companion object {
        fun newInstance(
            children: List<ClassChild>,
            staff: List<ClassStaff>
        ): ReportVacationDialogFragment {
            return ReportVacationDialogFragment().apply {
                setArgs(
                    ReportSickDialogFragment.ARG_CHILDREN to children,
                    ReportSickDialogFragment.ARG_STAFF to staff
                )
            }
        }
    }

    override val titleResId = R.string.vacation
    override val iconResId = R.drawable.ic_status_vacation_white
    override val iconBackgroundResId = R.drawable.custom_circle__bg_yellow_white_borders

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The question whether the vacation is for every institution of the user is asked once per
        // report; the answer carries the report on.
        viewModel.multiInstituteConfirmation.observe(this) { showMultipleInstitutionConfirmation() }
    }

    override fun report(note: String) {
        viewModel.reportVacation(
            children = children,
            staff = staff,
            startDate = startDate,
            endDate = endDate,
            note = note
        )
    }

    private fun showMultipleInstitutionConfirmation() {
        MultiActionDialog(
            getString(R.string.report_as_vacation),
            getString(R.string.staff_vacation_msg) + " " + viewModel.assignedInstitutions,
            getString(R.string.all_assigned_institutes),
            getString(R.string.only_current_institute),
            R.drawable.ic_status_vacation_with_background,
            { viewModel.onMultiInstitutionConfirmed(true) },
            { viewModel.onMultiInstitutionConfirmed(false) })
            .showOrReattach(childFragmentManager, "MultiActionDialog")
    }
}
