/*
 * Captures PostThreadExecutor as a generic type argument for Kodein TT lookups.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.executor.PostThreadExecutor
import org.kodein.di.TypeReference

class PostThreadExecutorTypeRef : TypeReference<PostThreadExecutor>() {}
