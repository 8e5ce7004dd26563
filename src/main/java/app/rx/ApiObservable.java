/*
 * Gives request bodies a Flowable and three ways to report their outcome. create wraps the body
 * with buffering. The body then calls emit to send one result and finish, emitOrError to turn a
 * missing result into an IOException, or emitResponse to send items one at a time and complete the
 * stream itself. The helpers only use the emitter the stream hands to the body.
 */
package app.rx;

import java.io.IOException;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Emitter;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.ObservableEmitter;

/**
 * Wraps API requests in RxJava 2 streams: {@link #create} builds the Flowable, and the request
 * body hands its result to the emitter through {@link #emit} or {@link #emitResponse}.
 */
public final class ApiObservable {

    /**
     * Only static helpers; no instances are made.
     */
    private ApiObservable() {
    }

    /**
     * Every subscriber requests Long.MAX_VALUE, so items are buffered without a limit.
     */
    public static <T> Flowable<T> create(FlowableOnSubscribe<T> source) {
        // BUFFER keeps every item the body emits until the subscriber asks for it, so a fast body
        // does not get a MissingBackpressureException.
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
        // Completion always follows, so a stream gets at most one item from this helper.
        emitter.onComplete();
    }

    /**
     * Like {@link #emit}, but a null value (no response, as when the network fails) is reported
     * as an error, so the subscriber's failure handling runs.
     */
    public static <T> void emitOrError(ObservableEmitter<T> emitter, T value) {
        if (value == null) {
            // tryOnError, unlike onError, returns false rather than routing the error to the
            // global handler when the stream is already cancelled or done.
            emitter.tryOnError(new IOException("no response"));
        } else {
            emit(emitter, value);
        }
    }

    /**
     * Same rule for Flowable streams; two overloads are needed because ObservableEmitter and
     * FlowableEmitter share only Emitter, which has no tryOnError.
     */
    public static <T> void emitOrError(FlowableEmitter<T> emitter, T value) {
        if (value == null) {
            emitter.tryOnError(new IOException("no response"));
        } else {
            emit(emitter, value);
        }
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
