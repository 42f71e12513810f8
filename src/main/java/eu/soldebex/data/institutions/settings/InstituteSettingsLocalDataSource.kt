/*
 * Provides a local implementation of the institute settings data source contract, with one loader
 * keyed by an id string.
 */
package eu.soldebex.data.institutions.settings

import com.soldebex.domain.entities.InstituteSettings
import com.soldebex.domain.institutions.settings.InstituteSettingsDataSource
import io.reactivex.Single

class InstituteSettingsLocalDataSource : InstituteSettingsDataSource {

    override fun loadInstituteSettings(id: String): Single<List<InstituteSettings>> {
        TODO("not implemented")
    }
}
