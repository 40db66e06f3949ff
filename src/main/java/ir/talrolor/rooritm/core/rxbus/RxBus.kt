/*
 * Process-wide event bus: publish hands any object to current subscribers, and listen keeps only
 * one class's events.
 */
package ir.talrolor.rooritm.core.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {

    private val publisher = PublishSubject.create<Any>()

    fun publish(event: Any) {
        publisher.onNext(event)
    }

    fun <T> listen(eventType: Class<T>): Observable<T> = publisher.ofType(eventType)
}
