// Backend replacement: the server's clock (UTC, the server's date-time format) and the signed-in account's
// integrations (an account's "zoom_integration": absent until the account connects Zoom).
package eu.soldebex.server

import eu.soldebex.data.events.revamped.UserIntegrationsRemote
import eu.soldebex.server.BackendServer.Companion.ok
import eu.soldebex.server.BackendServer.Companion.text
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal fun BackendServer.integrationsRoutes() {
    route("GET", "v1/server-time") { call ->
        call.account
        ok(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date()))
    }
    route("GET", "v1/user/integrations") { call ->
        ok(UserIntegrationsRemote(call.account.json["zoom_integration"].text()))
    }
}
