/*
 * Uses one shared singleton to carry filter changes from the screens that publish them to whoever
 * subscribes. It uses a separate stream for rooms and another for children. A PublishSubject
 * replays nothing, so a subscriber receives only lists published after it subscribes. The caller
 * owns the returned Disposable and must dispose it to stop receiving updates.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation.export.notifier

import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object ExportFilterManager : IExportFilterPublisher, IExportFilterObservable {

   /**
    * Rooms and children use separate subjects, so a subscriber to one never receives updates meant
    * for the other.
    */
   private val onRoomsChangedObservable = PublishSubject.create<List<SelectedRecipientModel>>()
   private val onChildrenChangedObservable = PublishSubject.create<List<SelectedRecipientModel>>()

   override fun notifyOnRoomsChanged(recipients: List<SelectedRecipientModel>) {
      onRoomsChangedObservable.onNext(recipients)
   }

   override fun notifyOnChildrenChanged(recipients: List<SelectedRecipientModel>) {
      onChildrenChangedObservable.onNext(recipients)
   }

   override fun subscribeOnRoomsChanged(onRecipientsChanged: (List<SelectedRecipientModel>) -> Unit): Disposable {
      return onRoomsChangedObservable.subscribe { onRecipientsChanged(it) }
   }

   override fun subscribeOnChildrenChanged(onRecipientsChanged: (List<SelectedRecipientModel>) -> Unit): Disposable {
      return onChildrenChangedObservable.subscribe { onRecipientsChanged(it) }
   }
}
