package eu.soldebex.android.app.status.meal.revamp.mainMeals.flow

import com.soldebex.domain.entities.ChildMealReportItemWrapper
import com.soldebex.domain.entities.GenericMealReportWrapper

interface ReportMealFlow {

    fun openSubMealsForSpecificChildren(showOverrideNotification: Boolean, childReport: ChildMealReportItemWrapper)

    fun openSubMealsForAllChildren(genericReport: GenericMealReportWrapper)
}
