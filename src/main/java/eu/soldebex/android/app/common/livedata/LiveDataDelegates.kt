package eu.soldebex.android.app.common.livedata

import androidx.lifecycle.MutableLiveData
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty

object LiveDataDelegates {

    /**
     * A property starting at [initialValue] whose every new value is posted to [liveData]. The
     * property may be nullable while the LiveData's type is not.
     */
    fun <V, T : V?> liveData(initialValue: T, liveData: MutableLiveData<V>): ReadWriteProperty<Any?, T> =
        Delegates.observable(initialValue) { _, _, newValue -> liveData.postValue(newValue) }
}
