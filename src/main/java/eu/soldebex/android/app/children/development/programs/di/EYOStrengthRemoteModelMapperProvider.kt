/*
 * Supplies a new EYOStrengthRemoteModelMapper on each invoke. It is built without arguments and
 * reads nothing from the container.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.data.children.development.programs.mappers.EYOStrengthRemoteModelMapper

import org.kodein.di.bindings.NoArgBindingKodein

internal object EYOStrengthRemoteModelMapperProvider : (NoArgBindingKodein<*>) -> EYOStrengthRemoteModelMapper {
    override fun invoke(provider: NoArgBindingKodein<*>): EYOStrengthRemoteModelMapper {
        return EYOStrengthRemoteModelMapper()
    }
}
