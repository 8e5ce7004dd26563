package app.rx;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Emitter;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;

/**
 * Wraps API requests in RxJava 2 streams: {@link #create} builds the Flowable, and the request
 * body hands its result to the emitter through {@link #emit} or {@link #emitResponse}.
 */
public final class ApiObservable {

    private ApiObservable() {
    }

    /**
     * Every subscriber requests Long.MAX_VALUE, so items are buffered without a limit.
     */
    public static <T> Flowable<T> create(FlowableOnSubscribe<T> source) {
        return Flowable.create(source, BackpressureStrategy.BUFFER);
    }

    /**
     * Emits the value, when there is one, and completes the stream; a null value (no response)
     * completes it without an item.
     */
    public static <T> void emit(Emitter<T> emitter, T value) {
        if (value != null) {
            emitter.onNext(value);
        }
        emitter.onComplete();
    }

    /**
     * Emits the value without completing the stream; returns false, emitting nothing, when the
     * value is null, and the caller then completes the stream itself.
     */
    public static <T> boolean emitResponse(Emitter<T> emitter, T value) {
        if (value == null) {
            return false;
        }
        emitter.onNext(value);
        return true;
    }
}
