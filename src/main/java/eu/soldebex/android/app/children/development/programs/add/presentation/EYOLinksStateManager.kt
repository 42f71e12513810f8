/*
 * Process-wide event bus that lets one screen announce EYO subcategory link edits and category
 * selections while other screens subscribe to them. Both channels are PublishSubjects, so a
 * subscriber receives only events emitted after it subscribes. The returned Disposable must be
 * disposed to stop delivery, since this singleton holds its subscribers for the life of the
 * process.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation

import com.soldebex.domain.children.development.programs.IEYOLinksStateObserver
import com.soldebex.domain.children.development.programs.IEYOLinksStatePublisher
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object EYOLinksStateManager : IEYOLinksStatePublisher, IEYOLinksStateObserver {

  private val linksSateObservable: PublishSubject<EYOSubcategory> = PublishSubject.create()
  private val categoriesSelectedObservable: PublishSubject<Triple<List<EYOCategory>, Boolean, Boolean>> = PublishSubject.create()

  override fun notifySubCategoryLinksChanged(subCategory: EYOSubcategory?) {
    // A null subcategory emits nothing.
    subCategory?.let { linksSateObservable.onNext(it) }
  }

  override fun subscribeSubCategoryLinksChanged(action: (EYOSubcategory) -> Unit): Disposable {
    return linksSateObservable.subscribe(action)
  }

  override fun notifyCategoriesSelected(categories: List<EYOCategory>?, isDevelopmentMatters: Boolean, isBT5: Boolean) {
    // A null category list is sent as an empty list, so subscribers never receive null.
    categoriesSelectedObservable.onNext(Triple(categories.orEmpty(), isDevelopmentMatters, isBT5))
  }

  override fun subscribeCategoriesSelected(action: (List<EYOCategory>, Boolean, Boolean) -> Unit): Disposable {
    return categoriesSelectedObservable.subscribe {
      action(it.first, it.second, it.third)
    }
  }
}
