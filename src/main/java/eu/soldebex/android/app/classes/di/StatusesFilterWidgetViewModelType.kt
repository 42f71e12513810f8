/*
 * Kodein type key used to resolve a StatusesFilterWidgetViewModel binding by its exact type.
 */
package eu.soldebex.android.app.classes.di

import eu.soldebex.android.app.classes.details.comments.filter.StatusesFilterWidgetViewModel
import org.kodein.di.TypeReference

class StatusesFilterWidgetViewModelType : TypeReference<StatusesFilterWidgetViewModel>()
