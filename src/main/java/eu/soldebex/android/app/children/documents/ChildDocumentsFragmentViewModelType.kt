/*
 * Type token that lets Kodein resolve the factory's ChildDocumentsViewModel result.
 */
package eu.soldebex.android.app.children.documents

import org.kodein.di.TypeReference

class ChildDocumentsFragmentViewModelType : TypeReference<ChildDocumentsViewModel>()
