/*
 * Broadcasts two kinds of COEL link events through a process-wide singleton: an edited subcategory
 * and a newly chosen list of categories. Each notify call pushes the value to the callbacks
 * subscribed at that moment. Subscribers added later miss earlier values, because nothing is
 * replayed.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.COELSubcategory

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object COELLinksStateManager: ICOELLinksStatePublisher, ICOELLinksStateObserver {
    private val linksSateObservable: PublishSubject<COELSubcategory> = PublishSubject.create()
    /**
     * Subscribers receive the same list reference the publisher passed in, not a copy.
     */
    private val categoriesSelectedObservable: PublishSubject<List<COELCategory>> = PublishSubject.create()

    override fun notifySubCategoryLinksChanged(subCategory: COELSubcategory) {
        linksSateObservable.onNext(subCategory)
    }

    override fun subscribeSubCategoryLinksChanged(action: (subCategory: COELSubcategory) -> Unit): Disposable {
        return linksSateObservable.subscribe{
            action(it)
        }
    }

    override fun notifyCategoriesSelected(categories: List<COELCategory>) {
        categoriesSelectedObservable.onNext(categories)
    }

    override fun subscribeCategoriesSelected(action: (categories: List<COELCategory>) -> Unit): Disposable {
        return categoriesSelectedObservable.subscribe{
            action(it)
        }
    }
}
