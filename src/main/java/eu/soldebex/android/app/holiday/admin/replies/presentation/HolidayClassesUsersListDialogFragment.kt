/*
 * Shows the children of one class for one date in an alert dialog, as a title built from the class
 * name and the formatted date above a vertical list. newInstance packs the children, class name
 * and date into the fragment's arguments. onCreate reads the children and gives them to the
 * adapter. onCreateDialog then inflates the layout, and initView reads the remaining arguments,
 * builds the title and attaches that same adapter to the RecyclerView. The date formatter comes
 * from Kodein injection.
 */
package eu.soldebex.android.app.holiday.admin.replies.presentation

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.HolidayComingChildView
import org.kodein.di.generic.instance

class HolidayClassesUsersListDialogFragment : BaseDialogFragment() {

    companion object {

        private const val ARG_USERS = "users"
        private const val ARG_CLASS_NAME = "className"
        private const val ARG_DATE = "date"

        const val TYPE_ATTENDING = 0
        const val TYPE_NOT_ATTENDING = 1
        const val TYPE_DID_NOT_REPLY = 2

        /**
         * Stores the three values under the ARG_ keys that onCreate and initView read back.
         */
        fun newInstance(users: List<HolidayComingChildView>,className: String,date: Long)
                : HolidayClassesUsersListDialogFragment {
            return HolidayClassesUsersListDialogFragment().apply {
                setArgs(ARG_USERS to users, ARG_CLASS_NAME to className,ARG_DATE to date)
            }
        }
    }

    private val dateFormatter: DateFormatter by instance()
    
    private var users: List<HolidayComingChildView> = emptyList()

    /**
     * The adapter starts with an empty list and is filled in onCreate, so onCreateDialog, which
     * runs after it, attaches an adapter that already holds the children.
     */
    private val usersAdapter = HolidayClassUsersAdapter(mutableListOf())

    var date: Long = 0L
    var className = ""

    override fun getBaseViewModel(): BaseViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing users entry give an empty list, leaving the dialog with
        // only its title.
        users = arguments?.getParcelableArrayList(ARG_USERS) ?: emptyList()
        usersAdapter.setNewData(users)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The non-null assertion throws if the fragment is not attached to an activity when the
        // dialog is built.
        val builder = AlertDialog.Builder(activity!!, R.style.BaseAlertDialogTheme)

        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_fragment_holiday_class_coming_list, null)
        initView(view)
        builder.setView(view)
        return builder.create()
    }

    private fun initView(view: View?) {
        view?.let {
            // A missing class name becomes an empty string, and missing arguments or a missing
            // date key become 0.
            className = arguments?.getString(ARG_CLASS_NAME) ?: ""
            date = arguments?.getLong(ARG_DATE) ?: 0L
            val listLabel = getString(R.string.coming_from_class_by_date)
            // Replaces the {{className}} and {{day}} placeholders in the localized label with the
            // class name and the display-formatted date, paired by position in the two lists.
            val finalLabel= listLabel.replacePlaceHolderWithText(listOf("{{className}}","{{day}}"),listOf(className,dateFormatter.formatDisplayDate(date)))
            // The nullable lookups let a layout without these views skip the step instead of
            // throwing.
            it.findViewById<TextView?>(R.id.list_title_text_view)?.text = finalLabel
            it.findViewById<RecyclerView?>(R.id.users_recycler_view)?.let {
                it.layoutManager = it.verticalLayoutManager()
                it.adapter = usersAdapter
            }
        }


    }

    /**
     * Maps a reply type to its label: attending gives the not-on-vacation text and not attending
     * gives the on-vacation text. Any value outside the three constants falls back to the
     * attending label.
     */
    private fun getTypeTitle(type: Int) = when (type) {
        TYPE_ATTENDING -> getString(R.string.not_on_vacation)
        TYPE_NOT_ATTENDING -> getString(R.string.on_vacation)
        TYPE_DID_NOT_REPLY -> getString(R.string.did_not_reply)
        else -> getString(R.string.not_on_vacation)
    }
}
