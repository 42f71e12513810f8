/*
 * Subclasses Kodein's TypeReference to capture the ChildPermissionViewModelMapper type at runtime.
 */
package eu.soldebex.android.app.children.di

import eu.soldebex.android.app.domain.permissions.ChildPermissionViewModelMapper
import org.kodein.di.TypeReference

class ChildPermissionViewModelMapperRef : TypeReference<ChildPermissionViewModelMapper>()
