/*
 * Publishing side of EYO link events. Both flags default to false, and both methods accept null
 * values.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory

interface IEYOLinksStatePublisher {
    fun notifyCategoriesSelected(categories: List<EYOCategory>?, isDevelopmentMatters: Boolean = false, isBT5: Boolean = false)
    fun notifySubCategoryLinksChanged(subCategory: EYOSubcategory?)
}
