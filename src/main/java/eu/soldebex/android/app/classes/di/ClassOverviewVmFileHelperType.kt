/*
 * Kodein type token that resolves IFileHelper for the class overview.
 */
package eu.soldebex.android.app.classes.di

import eu.soldebex.core.domain.io.IFileHelper

import org.kodein.di.TypeReference

class ClassOverviewVmFileHelperType : TypeReference<IFileHelper>()
