/*
 * Publishing side of the advanced meal state. Its six notify methods match the six subscriptions
 * of IAdvancedMealStateObserver one for one, by payload type.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.entities.SubMealModel

interface IAdvancedMealStatePublisher {

    fun notifySelectedItemDataSetChanged(items: List<SubMealModel>)

    fun notifySubMealDeleted(subMealId: Int)

    fun notifySubMealAdded(item: SubMealModel)

    fun notifySelectedSubMealDeleted(subMeal: SubMealModel)

    fun notifyAllChildrenReportInfoChanged(genericMealReport: GenericMealReport)

    fun notifyChildrenReportInfoChanged(childrenMealReport: ChildrenMealReport)
}
