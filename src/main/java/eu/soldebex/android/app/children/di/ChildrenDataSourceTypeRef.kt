/*
 * Captures ChildrenDataSource as a generic type argument for Kodein TT lookups.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.children.data.ChildrenDataSource
import org.kodein.di.TypeReference

class ChildrenDataSourceTypeRef : TypeReference<ChildrenDataSource>() {}
