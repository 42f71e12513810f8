/*
 * Keeps fragments and titles in two lists that grow together, so a page's index is its position in
 * both. Only the current page is resumed.
 */
package eu.soldebex.android.app.common.presentation.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Pages of fragments with their titles, in the order they were added.
 */
class ViewPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<String>()

    fun add(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
        // Tells the pager that the count changed, so the new page appears.
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
