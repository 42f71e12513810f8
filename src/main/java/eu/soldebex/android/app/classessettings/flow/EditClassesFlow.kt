/*
 * Declares two navigation calls; EditClassesFlowController carries them out on an activity.
 */
package eu.soldebex.android.app.classessettings.flow

interface EditClassesFlow {

    fun showInstiuteOverView()

    fun popCurrentScreen()
}
