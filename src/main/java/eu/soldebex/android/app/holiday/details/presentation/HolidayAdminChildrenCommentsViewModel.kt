/*
 * Holds no start-up logic and serves this screen by mapping incoming children to list row models.
 * The nested factory lets a ViewModelProvider create it with the same four dependencies that
 * BaseViewModel takes.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.HolidayComingChildView
import eu.soldebex.android.app.holiday.details.entities.HolidayReplyChildModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class HolidayAdminChildrenCommentsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Intentionally does nothing; any args passed in are ignored.
     */
    override fun start(args: Map<String, Any>) {

    }

    /**
     * Each child becomes exactly one CONTENT_VIEW row, in input order: id goes to childId, comment
     * to description and image to imageUrl. No header rows are added, so three children give three
     * rows and an empty input gives an empty list.
     */
    fun prepareList(childrenList: List<HolidayComingChildView>): MutableList<HolidayReplyChildModelView> {
        val list = ArrayList<HolidayReplyChildModelView>()
        for (child in childrenList) {
            list.add(
                HolidayReplyChildModelView.Builder()
                    .childId(child.id)
                    .name(child.name)
                    .description(child.comment)
                    .imageUrl(child.image)
                    .type(HolidayReplyChildModelView.TYPE.CONTENT_VIEW)
                    .build()
            )
        }
        return list
    }

    class HolidayAdminChildrenCommentsViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider
    ) :
        ViewModelProvider.Factory {

        /**
         * isAssignableFrom also accepts supertypes, so requesting ViewModel::class.java returns
         * this view model as well. Any other class throws.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(HolidayAdminChildrenCommentsViewModel::class.java)) {
                // The cast holds because the check above ensures T is this class or one of its
                // supertypes.
                @Suppress("UNCHECKED_CAST")
                return HolidayAdminChildrenCommentsViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider
                ) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
