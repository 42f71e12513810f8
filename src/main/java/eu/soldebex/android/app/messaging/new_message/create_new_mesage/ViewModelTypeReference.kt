/*
 * Kodein TypeReference subclass that captures CreateNewMessageViewModel as its generic type.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

import org.kodein.di.TypeReference

class ViewModelTypeReference : TypeReference<CreateNewMessageViewModel>()
