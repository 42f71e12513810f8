package eu.soldebex.data.realm.entities

import io.realm.RealmObject

open class CurrencyRealm : RealmObject()
