/*
 * Carries no data; its builder only returns a new empty instance.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

class CompareBaselineModel {

    class Builder : IBuilder<CompareBaselineModel> {
        override fun build() = CompareBaselineModel()
    }
}
