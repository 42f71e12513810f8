// Stand-in for KRealmExtensions (com.vicpin.krealmextensions, not served by any registry): the Realm configuration
// registered per model class, on top of the in-memory Realm stand-in.
package com.vicpin.krealmextensions

import io.realm.RealmConfiguration
import io.realm.RealmObject
import java.util.concurrent.ConcurrentHashMap

object RealmConfigStore {
    private val configurations = ConcurrentHashMap<Class<out RealmObject>, RealmConfiguration>()

    fun <T : RealmObject> init(modelClass: Class<T>, realmCfg: RealmConfiguration) {
        configurations[modelClass] = realmCfg
    }

    fun <T : RealmObject> fetchConfiguration(modelClass: Class<T>): RealmConfiguration? = configurations[modelClass]
}
