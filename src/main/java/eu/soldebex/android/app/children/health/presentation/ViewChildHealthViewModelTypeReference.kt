/*
 * Type token naming ViewChildHealthViewModel as the Kodein factory's result type.
 */
package eu.soldebex.android.app.children.health.presentation

import org.kodein.di.TypeReference

class ViewChildHealthViewModelTypeReference : TypeReference<ViewChildHealthViewModel>()
