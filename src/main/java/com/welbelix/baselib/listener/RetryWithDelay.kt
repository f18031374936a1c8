package com.welbelix.baselib.listener

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * For retryWhen: resubscribes after delayMillis on I/O failures (connect, timeout, unknown host),
 * at most maxRetries times per subscription; any other error passes through at once.
 */
class RetryWithDelay(
    private val maxRetries: Int = 3,
    private val delayMillis: Long = 1000
) : Function<Observable<Throwable>, ObservableSource<*>> {

    override fun apply(attempts: Observable<Throwable>): ObservableSource<*> {
        var retryCount = 0
        return attempts.flatMap { throwable ->
            if (throwable is IOException && ++retryCount <= maxRetries) {
                Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
            } else {
                Observable.error<Long>(throwable)
            }
        }
    }
}
