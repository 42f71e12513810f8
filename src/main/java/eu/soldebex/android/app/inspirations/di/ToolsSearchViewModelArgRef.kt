/*
 * Argument token of the tools search view model factory, which receives a BaseDialogFragment.
 */
package eu.soldebex.android.app.inspirations.di

import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment

import org.kodein.di.TypeReference

internal class ToolsSearchViewModelArgRef : TypeReference<BaseDialogFragment>()
