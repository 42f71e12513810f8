package eu.soldebex.android.app.common.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein

/**
 * A worker whose work is the Single returned by [createWork], subscribed on the worker's background
 * executor; stopping the work disposes it. Dependencies come from the application's Kodein.
 */
abstract class KodeinRxWorker(appContext: Context, workerParams: WorkerParameters) :
    ListenableWorker(appContext, workerParams), KodeinAware {

    override val kodein by closestKodein(appContext)

    private var disposable: Disposable? = null

    abstract fun createWork(): Single<Result>

    protected fun getString(resId: Int, vararg formatArgs: Any): String = applicationContext.getString(resId, *formatArgs)

    override fun startWork(): ListenableFuture<Result> {
        val future = SettableFuture.create<Result>()
        disposable = createWork()
            .subscribeOn(Schedulers.from(backgroundExecutor))
            .subscribe({ future.set(it) }, { future.setException(it) })
        return future
    }

    override fun onStopped() {
        super.onStopped()
        disposable?.dispose()
    }
}
