/*
 * Loads a page of survey items for the current institution. It resolves the institution from the
 * session, then queries the data source with the page number and optional filters for status,
 * title, date range and recipients.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.SurveyDetailsItem
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadSurveysList(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val surveysDataSource: SurveysDataSource
) : BaseSingleUseCase<PagedList<SurveyDetailsItem>, LoadSurveysListParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadSurveysListParams?): Single<PagedList<SurveyDetailsItem>> {
        // Without params the first page is requested and every filter is passed as null.
        return sessionManager.currentInstitute.flatMap { institute: InstitutionModel ->
            surveysDataSource.loadSurveyList(institute.id, params?.page ?: 1, params?.status, params?.title,
                params?.fromDate, params?.toDate, params?.recipients)
        }
    }
}
