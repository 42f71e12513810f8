// Stand-in for Anko (org.jetbrains.anko, not served by any registry): only the members this app calls.
package org.jetbrains.anko.internals

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf

object AnkoInternals {
    /** An intent for the class, with each pair put in as an extra. */
    @JvmStatic
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent =
        Intent(ctx, clazz).apply { if (params.isNotEmpty()) putExtras(bundleOf(*params)) }
}
