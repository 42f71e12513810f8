package eu.soldebex.android.app.group.edit.flow

interface EditGroupsFlow {

    fun popCurrentScreen()

    /**
     * With [clearStack] the overview becomes the only screen, so nothing left behind refers to a
     * deleted group.
     */
    fun showInstituteOverView(clearStack: Boolean)
}
