/*
 * Loads metadata for the instances of one survey within the current institution. It first resolves
 * the session's institution, then asks the surveys data source using the institution id and the
 * survey id.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.SurveyInstanceMetaInfoModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadSurveyInstancesMeta(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val surveysDataSource: SurveysDataSource
) : BaseSingleUseCase<List<SurveyInstanceMetaInfoModel>, LoadSurveyInstancesMetaParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadSurveyInstancesMetaParams?): Single<List<SurveyInstanceMetaInfoModel>> {
        // A null params object sends an empty survey id instead of failing, and the data source
        // call runs only after the institution resolves.
        return sessionManager.currentInstitute.flatMap { institute: InstitutionModel ->
            surveysDataSource.loadSurveyInstancesMeta(
                institute.id,
                params?.surveyId ?: ""
            )
        }
    }
}
