/*
 * Supplies a new TwoYearsAuthorMapper on each invoke. It is built without arguments, so it depends
 * on no other binding in the container.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.data.children.development.programs.mappers.TwoYearsAuthorMapper

import org.kodein.di.bindings.NoArgBindingKodein

internal object TwoYearsAuthorMapperProvider : (NoArgBindingKodein<*>) -> TwoYearsAuthorMapper {
    override fun invoke(provider: NoArgBindingKodein<*>): TwoYearsAuthorMapper {
        return TwoYearsAuthorMapper()
    }

}
