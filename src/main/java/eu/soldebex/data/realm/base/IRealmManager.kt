/*
 * Supplies the Realm instance that data access code reads and writes through.
 */
package eu.soldebex.data.realm.base

import io.realm.Realm

interface IRealmManager {
    fun getRealm(): Realm
}
