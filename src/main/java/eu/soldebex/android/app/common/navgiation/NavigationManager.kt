package eu.soldebex.android.app.common.navgiation

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Opens fragments in a container of one FragmentManager and keeps them on its back stack. Each
 * back stack entry is named by the fragment's tag (the class's simple name unless one is given),
 * so [popToFragment] can return to it.
 */
class NavigationManager {

    enum class OpenMethod { ADD, REPLACE }

    interface NavigationListener {
        fun onBackStackChanged()
    }

    private lateinit var fragmentManager: FragmentManager
    private var containerId: Int = 0
    private val listeners = mutableListOf<NavigationListener>()
    private val navigatedListeners = mutableListOf<(Fragment?) -> Unit>()

    fun init(fragmentManager: FragmentManager, containerId: Int) {
        this.fragmentManager = fragmentManager
        this.containerId = containerId
        fragmentManager.addOnBackStackChangedListener {
            listeners.toList().forEach { it.onBackStackChanged() }
            navigatedListeners.toList().forEach { it(topFragment()) }
        }
    }

    /**
     * Listeners are kept in addition to the ones set before; all are told of every change.
     */
    fun setOnBackStackChangedListener(listener: NavigationListener) {
        listeners.add(listener)
    }

    /**
     * Called with the fragment on top of the container after every back stack change.
     */
    fun addOnNavigatedListener(listener: (Fragment?) -> Unit) {
        navigatedListeners.add(listener)
    }

    fun open(
        fragment: Fragment,
        containerId: Int = this.containerId,
        openMethod: OpenMethod = OpenMethod.REPLACE,
        tag: String? = null,
        addToBackStack: Boolean = true
    ) {
        val fragmentTag = tag ?: fragment.javaClass.simpleName
        fragmentManager.beginTransaction().apply {
            when (openMethod) {
                OpenMethod.ADD -> add(containerId, fragment, fragmentTag)
                OpenMethod.REPLACE -> replace(containerId, fragment, fragmentTag)
            }
            if (addToBackStack) addToBackStack(fragmentTag)
        }.commitAllowingStateLoss()
    }

    /**
     * Clears the back stack and shows [fragment] as the only screen of the container.
     */
    fun openAsRoot(fragment: Fragment, tag: String? = null) {
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStackImmediate(
                fragmentManager.getBackStackEntryAt(0).id,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
        open(fragment, openMethod = OpenMethod.REPLACE, tag = tag, addToBackStack = false)
    }

    /**
     * Pops back to the entry named [tag]; with [inclusive] that entry is popped too.
     */
    fun popToFragment(tag: String, inclusive: Boolean) {
        fragmentManager.popBackStack(tag, if (inclusive) FragmentManager.POP_BACK_STACK_INCLUSIVE else 0)
    }

    fun topFragment(): Fragment? = fragmentManager.findFragmentById(containerId)

    fun getCurrentFragmentByID(id: Int): Fragment? = fragmentManager.findFragmentById(id)

    /**
     * Pops the last screen, or finishes [activity] when nothing is left to pop.
     */
    fun navigateBackStack(activity: Activity) {
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
        } else {
            activity.finish()
        }
    }
}
