package eu.soldebex.android.app.children.development.childjourney.model

/**
 * One loaded page of a child's journey, as the journey list shows it.
 */
data class ChildJourneyDataModelView(
    val childJourneyModelList: List<ChildJourneyModelView> = listOf()
)
