// Stand-in for the resource ids of Intercom's SDK (it needs Intercom's cloud at run time): only the ids this app reads.
// Library ids are merged into the app's, so a name shared with the app is the app's id.
package io.intercom.android

object R {
    object id {
        const val cancel_button = eu.soldebex.android.app.R.id.cancel_button
    }
}
