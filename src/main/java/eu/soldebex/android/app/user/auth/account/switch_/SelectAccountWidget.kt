/*
 * A horizontal account picker. setUsers builds the adapter list, marks the first user selected and
 * appends one add-account entry. Every tap, and scrollToAddAccount, goes through select, which
 * rebuilds the list with only the chosen item selected and then calls the user or add-account
 * listener. The remove link is hidden when there are no users or when the add-account entry is
 * chosen. The listeners start as no-ops, so they may be set before or after setUsers.
 */
package eu.soldebex.android.app.user.auth.account.switch_

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soldebex.domain.entities.User

import eu.soldebex.android.app.R
import eu.soldebex.android.app.user.auth.account.switch_.model.AccountsAdapterItem

/**
 * A row of the accounts signed in on this device plus an "add account" entry, and a link to
 * remove the selected account. The first account starts selected.
 */
class SelectAccountWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var onUserSelected: (User) -> Unit = {}
    private var onAddAccountSelected: () -> Unit = {}
    private var onRemoveAccountClicked: () -> Unit = {}

    /**
     * Adapter taps are routed to select, so the highlighted item and the listener calls stay in
     * step.
     */
    private val adapter = AccountsAdapter { select(it) }
    private val accountsRecyclerView: RecyclerView
    private val removeAccountTextView: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.widget_select_account, this, true)
        accountsRecyclerView = findViewById(R.id.accounts_recycler_view)
        removeAccountTextView = findViewById(R.id.remove_account_text_view)
        accountsRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        accountsRecyclerView.adapter = adapter
        removeAccountTextView.setOnClickListener { onRemoveAccountClicked() }
    }

    fun setOnUserSelected(listener: (User) -> Unit) {
        onUserSelected = listener
    }

    fun setOnAddAccountSelected(listener: () -> Unit) {
        onAddAccountSelected = listener
    }

    fun setOnRemoveAccountClicked(listener: () -> Unit) {
        onRemoveAccountClicked = listener
    }

    fun setUsers(users: List<User>) {
        // The first user is only highlighted here; onUserSelected is not called for it. The
        // add-account entry always ends the list.
        adapter.items = users.mapIndexed { index, user ->
            AccountsAdapterItem(user, AccountsAdapterItem.Type.USER, index == 0)
        } + AccountsAdapterItem(null, AccountsAdapterItem.Type.ADD_ACCOUNT)
        removeAccountTextView.visibility = if (users.isEmpty()) GONE else VISIBLE
    }

    /**
     * Selects the "add account" entry, as if it had been tapped.
     */
    fun scrollToAddAccount() {
        adapter.items.lastOrNull()?.let {
            // setUsers puts the add-account entry last and select keeps the order, so the last
            // item is that entry.
            accountsRecyclerView.scrollToPosition(adapter.items.size - 1)
            select(it)
        }
    }

    private fun select(item: AccountsAdapterItem) {
        // Matching uses equality, which includes the selected flag. For example, tapping
        // unselected item B matches the list's B(selected=false), and the rebuilt list holds
        // B(selected=true) with every other item false.
        adapter.items = adapter.items.map { it.copy(selected = it == item) }
        if (item.type == AccountsAdapterItem.Type.ADD_ACCOUNT) {
            removeAccountTextView.visibility = GONE
            onAddAccountSelected()
        } else {
            removeAccountTextView.visibility = VISIBLE
            item.data?.let { onUserSelected(it) }
        }
    }
}
