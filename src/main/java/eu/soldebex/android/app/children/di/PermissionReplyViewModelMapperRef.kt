/*
 * Subclasses Kodein's TypeReference to capture the PermissionReplyViewModelMapper type at runtime.
 */
package eu.soldebex.android.app.children.di

import eu.soldebex.android.app.domain.permissions.PermissionReplyViewModelMapper
import org.kodein.di.TypeReference

class PermissionReplyViewModelMapperRef : TypeReference<PermissionReplyViewModelMapper>()
