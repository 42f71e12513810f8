/*
 * Write side of the export filter channel, with one method for picked rooms and one for picked
 * children, matching the two subscriptions of IExportFilterObservable.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation.export.notifier

import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel

interface IExportFilterPublisher {
    fun notifyOnRoomsChanged(recipients: List<SelectedRecipientModel>)
    fun notifyOnChildrenChanged(recipients: List<SelectedRecipientModel>)
}
