/*
 * Token for the type that the tools search view model factory creates.
 */
package eu.soldebex.android.app.inspirations.di

import eu.soldebex.android.app.inspirations.create.ToolsSearchViewModel

import org.kodein.di.TypeReference

internal class ToolsSearchViewModelResultRef : TypeReference<ToolsSearchViewModel>()
