/*
 * Type reference for the ChildrenDataSource that LoadClassesChildrenProvider resolves by tag.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.children.data.ChildrenDataSource
import org.kodein.di.TypeReference

class LoadClassesChildrenChildrenDataSourceRef : TypeReference<ChildrenDataSource>()
