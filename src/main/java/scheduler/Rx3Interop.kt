package scheduler

import io.reactivex.Flowable

/**
 * The Contentful SDK answers with RxJava 3 Flowables; this hands one on as the RxJava 2 Flowable
 * the rest of the app (schedulers, track, null handling) works with. Cancelling the RxJava 2
 * subscription cancels the RxJava 3 one.
 */
fun <T : Any> io.reactivex.rxjava3.core.Flowable<T>.toV2(): Flowable<T> = Flowable.fromPublisher(this)
