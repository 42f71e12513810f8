/*
 * Shows who collaborates in a room or group. newInstance packs the id, name and group flag into
 * the arguments, and onCreate copies them into the view model before calling start. Each list the
 * view model posts replaces the rows of a small adapter that shows one text line per person. The
 * title is built in initView from the name already on the view model.
 */
package eu.soldebex.android.app.classes.details.presentation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.UserModelView
import org.kodein.di.generic.factory

/**
 * The collaborators of a room or a group: one row per person with the role they have there.
 */
class ClassCollaboratorsFragment : BaseFragment() {

    private val viewModelProvider: (Fragment) -> ClassCollaboratorsViewModel by factory()
    private lateinit var viewModel: ClassCollaboratorsViewModel
    private val adapter = CollaboratorsAdapter()

    override fun getLayoutResId(): Int = R.layout.fragment_class_collaborators

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getNavTag(): String = "class_collaborators"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // Missing arguments leave an empty id and name and a false group flag.
        viewModel.classID = arguments?.getString(ARG_ID).orEmpty()
        viewModel.className = arguments?.getString(ARG_NAME).orEmpty()
        viewModel.isGroup = arguments?.getBoolean(ARG_IS_GROUP) ?: false
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        viewModel.collaboratorsLiveData.observe(this) { adapter.setItems(it) }
        // Started after the fields are set, so the values from the arguments are in place when it
        // runs.
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        // The name is already set here because onCreate runs before the view is created.
        view.findViewById<TextView>(R.id.collaborators_title_text_view).text =
            getString(R.string.all_collaborators) + ": " + viewModel.className
        view.findViewById<RecyclerView>(R.id.collaborators_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = this@ClassCollaboratorsFragment.adapter
        }
    }

    private class CollaboratorsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<UserModelView> = emptyList()

        /**
         * Each new list replaces the old one and redraws every row.
         */
        fun setItems(items: List<UserModelView>) {
            this.items = items
            notifyDataSetChanged()
        }

        /**
         * Each row is a plain TextView with 16 pixels of padding above and below.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(0, 16, 0, 16) }) {}

        /**
         * Blank parts are dropped before joining, so a name with a role reads "name · role" and a
         * blank role leaves the name alone.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as TextView).text = listOf(item.fullName, item.role).filter { it.isNotBlank() }.joinToString(" · ")
        }

        override fun getItemCount() = items.size
    }

    companion object {
        private const val ARG_ID = "arg_id"
        private const val ARG_NAME = "arg_name"
        private const val ARG_IS_GROUP = "arg_is_group"

        fun newInstance(id: String, name: String, isGroup: Boolean) =
            ClassCollaboratorsFragment().setArgs(ARG_ID to id, ARG_NAME to name, ARG_IS_GROUP to isGroup)
    }
}
