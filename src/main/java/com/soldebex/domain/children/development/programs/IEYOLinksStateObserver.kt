/*
 * Same shape as the COEL observer, except that the category callback also receives two unnamed
 * Booleans alongside the list.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory
import io.reactivex.disposables.Disposable

interface IEYOLinksStateObserver {
    fun subscribeSubCategoryLinksChanged(action: (EYOSubcategory) -> Unit): Disposable
    fun subscribeCategoriesSelected(action: (List<EYOCategory>, Boolean, Boolean) -> Unit): Disposable
}
