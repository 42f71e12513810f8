/*
 * Navigation for editing events: open a meeting or link, or close.
 */
package eu.soldebex.android.app.events.create.edit.flow

interface CreateEditEventFlow {
    fun openZoomMeeting(meetingUrl: String, title: String)
    fun openLink(link: String)
    fun popCurrentScreen()
}
