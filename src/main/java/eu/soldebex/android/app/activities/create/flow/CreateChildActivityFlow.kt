/*
 * Navigation used by the create child activity screen to leave it.
 */
package eu.soldebex.android.app.activities.create.flow

interface CreateChildActivityFlow {
    fun popBack()
}
