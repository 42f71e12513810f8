/*
 * Type token that lets Kodein resolve the factory's BaseFragment argument.
 */
package eu.soldebex.android.app.children.documents

import eu.soldebex.android.app.common.presentation.fragments.BaseFragment

import org.kodein.di.TypeReference

class ChildDocumentsFragmentBaseType : TypeReference<BaseFragment>()
