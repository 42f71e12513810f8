/*
 * Read side of the export filter channel. Each method registers a callback for picked rooms or
 * picked children and returns a Disposable, which the caller disposes to stop receiving.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation.export.notifier

import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel

import io.reactivex.disposables.Disposable

interface IExportFilterObservable {
    fun subscribeOnRoomsChanged(onRecipientsChanged: (List<SelectedRecipientModel>) -> Unit): Disposable
    fun subscribeOnChildrenChanged(onRecipientsChanged: (List<SelectedRecipientModel>) -> Unit): Disposable
}
