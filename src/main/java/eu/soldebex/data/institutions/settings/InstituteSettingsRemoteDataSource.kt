/*
 * Fetches institute settings from the remote API and turns the response into domain objects. The
 * API's Single is flat-mapped so that the response's data is converted with the injected mapper.
 * The resulting chain is then handed to the inherited callSingle before it is returned.
 */
package eu.soldebex.data.institutions.settings

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InstituteSettings
import com.soldebex.domain.institutions.settings.InstituteSettingsDataSource
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.InstituteSettingsRemote
import io.reactivex.Single

internal class InstituteSettingsRemoteDataSource constructor(
    private val api: InstituteSettingsApi,
    private val instituteSettingsModelMapper: ModelMapper<InstituteSettingsRemote, InstituteSettings>
) : BaseRemoteDataSource(), InstituteSettingsDataSource {

    override fun loadInstituteSettings(id: String): Single<List<InstituteSettings>> {
        // A null data field yields an empty list rather than an error, so subscribers see success
        // with no settings.
        val single = api.loadInstituteSettings(id)
            .flatMap { response ->
                (response.data?.mapFromWith(instituteSettingsModelMapper) ?: listOf()).let { instituteSettings ->
                    Single.just(instituteSettings)
                }
            }

        return callSingle(single)
    }
}
