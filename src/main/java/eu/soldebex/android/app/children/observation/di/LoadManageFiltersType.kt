/*
 * Kodein type token capturing LoadManageFilters, used for binding and lookup.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.children.observation.manage.LoadManageFilters

import org.kodein.di.TypeReference

class LoadManageFiltersType : TypeReference<LoadManageFilters>()
