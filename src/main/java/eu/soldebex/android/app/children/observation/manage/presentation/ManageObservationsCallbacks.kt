package eu.soldebex.android.app.children.observation.manage.presentation

import com.soldebex.domain.entities.Observation
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.User

/**
 * The first page replaces the list and later pages are appended; the loaded page becomes the
 * current one.
 */
internal fun loadObservationsCallback(page: Int, viewModel: ManageObservationsViewModel): (PagedList<Observation>) -> Unit = { result ->
    viewModel.setLoadingVisible(false)
    viewModel.currentPage = page
    if (page == 1) viewModel.notifyObservations(result.data) else viewModel.notifyMoreObservations(result.data)
    viewModel.notifyMoreObservationsAvailable(result.paginationMeta.hasMore)
}

/**
 * Once the filters and the user are known, the first page is loaded with the current filters.
 */
internal fun loadFiltersCallback(viewModel: ManageObservationsViewModel): (User) -> Unit = {
    viewModel.setLoadingVisible(false)
    viewModel.applyFilter()
}
