/*
 * Publishing side of the COEL link events. It sends either one changed subcategory or the whole
 * selected category list.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.COELSubcategory

interface ICOELLinksStatePublisher {
    fun notifySubCategoryLinksChanged(subCategory: COELSubcategory)
    fun notifyCategoriesSelected(categories: List<COELCategory>)
}
