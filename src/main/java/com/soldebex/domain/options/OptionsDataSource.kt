/*
 * Loads option groups through one call that takes no arguments and returns a Single list.
 */
package com.soldebex.domain.options

import com.soldebex.domain.entities.OptionGroup
import io.reactivex.Single

interface OptionsDataSource {

    fun loadOptions(): Single<List<OptionGroup>>
}
