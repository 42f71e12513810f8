/*
 * Subscribes callbacks to COEL link events, either a subcategory whose links changed or the list
 * of selected categories. Each call returns its Disposable.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.COELSubcategory
import io.reactivex.disposables.Disposable

interface ICOELLinksStateObserver {
    fun subscribeSubCategoryLinksChanged(action: (subCategory: COELSubcategory) -> Unit): Disposable
    fun subscribeCategoriesSelected(action: (categories: List<COELCategory>) -> Unit): Disposable
}
