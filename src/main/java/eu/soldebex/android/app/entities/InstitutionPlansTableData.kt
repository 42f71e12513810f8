/*
 * Holds the plan items, a list of child plan rows and the header titles.
 */
package eu.soldebex.android.app.entities

data class InstitutionPlansTableData(
    val items: List<InstitutePlansItemView> = emptyList(),
    val childPlansList: List<List<ChildPlansView>> = emptyList(),
    val headerList: List<String> = emptyList()
)
