/*
 * Token under which the tools search view model factory is bound.
 */
package eu.soldebex.android.app.inspirations.di

import eu.soldebex.android.app.inspirations.create.ToolsSearchViewModel

import org.kodein.di.TypeReference

internal class ToolsSearchViewModelRef : TypeReference<ToolsSearchViewModel>()
