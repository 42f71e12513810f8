/*
 * Lets the add child screens close themselves without knowing how navigation works.
 */
package eu.soldebex.android.app.children.add.flow

interface AddChildFlow {

    fun popCurrentScreen()
}
