package com.renvotro.renvotroCamera.internal.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Event bus that publishes objects to its observers through a PublishSubject.
 */
public class RxEventBus {

    /**
     * A PublishSubject replays nothing, so observers get only objects sent after they subscribe.
     */
    public PublishSubject<Object> bus = PublishSubject.create();

    public void complete(){
        this.bus.onComplete();
    }

    public void send(Object o) {
        // Ignored once complete() has run.
        bus.onNext(o);
    }

    public Observable<Object> toObserverable() {
        return bus;
    }

    public boolean hasObservers() {
        return bus.hasObservers();
    }
}
