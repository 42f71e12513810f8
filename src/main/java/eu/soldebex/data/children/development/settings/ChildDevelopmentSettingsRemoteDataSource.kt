/*
 * Loads and updates an institution's child-development settings through the remote API and
 * converts between wire types and domain models with the two injected mappers. Each call's Single
 * is passed through callSingle from BaseRemoteDataSource. The result is cut down to a domain
 * shape: a BaseResult holding only the response message, or the mapped list of settings.
 */
package eu.soldebex.data.children.development.settings

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.children.development.settings.ChildDevelopmentSettingsDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildDevelopmentSettingModel
import com.soldebex.domain.entities.ChildDevelopmentSettingsRequestModel

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.ChildDevelopmentSettingRemote
import eu.soldebex.data.entities.ChildDevelopmentSettingRemoteItemRequest

import io.reactivex.Single

class ChildDevelopmentSettingsRemoteDataSource(
    private val settingsApi: ChildDevelopmentSettingsApi,
    private val settingsRemoteMapper: UniModelMapper<in ChildDevelopmentSettingRemote, ChildDevelopmentSettingModel>,
    private val settingsRequestMapper: UniModelMapper<in ChildDevelopmentSettingsRequestModel, ChildDevelopmentSettingRemoteItemRequest>
) : BaseRemoteDataSource(), ChildDevelopmentSettingsDataSource {

    override fun changeChildDevelopmentSettings(
        institutionId: String,
        settings: List<ChildDevelopmentSettingsRequestModel>
    ): Single<BaseResult> {
        return callSingle(
            settingsApi.changeChildDevelopment(
                institutionId, settings.mapFromWith(settingsRequestMapper)
            ).flatMap {
                // A null message becomes an empty string, so the BaseResult never carries null,
                // and the other fields of the response are dropped.
                Single.just(BaseResult.Builder().message(it.message ?: "").build())
            }
        )
    }

    override fun loadChildDevelopmentSettings(institutionId: String): Single<List<ChildDevelopmentSettingModel>> {
        return callSingle(
            settingsApi.loadChildDevelopmentSettings(institutionId).flatMap {
                // A missing data field gives an empty list rather than an error, so an absent
                // payload and an empty one look the same to callers.
                val data = it.data?.mapFromWith(settingsRemoteMapper) ?: listOf()
                Single.just(data)
            }
        )
    }
}
