/*
 * Loads the list of InstituteSettings for one id.
 */
package com.soldebex.domain.institutions.settings

import com.soldebex.domain.entities.InstituteSettings
import io.reactivex.Single

interface InstituteSettingsDataSource {

    fun loadInstituteSettings(id: String): Single<List<InstituteSettings>>
}
