package telvera.sdk.internal.pods.pax;

import java.util.NoSuchElementException;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

/**
 * An EMV kernel error, with the kernel's code. Built with the device, it is also what PaxDevice
 * resumes an EMV step's error with: a tag the card does not hold lets EMV go on, any other error
 * stops it. Loaded through ErrorResumeMapper.
 */
public class PaxEmvException extends RuntimeException implements Function<Throwable, CompletableSource> {

    public final int code;

    public PaxEmvException(int code) {
        super("EMV error " + code);
        this.code = code;
    }

    PaxEmvException(PaxDevice device) {
        this(0);
    }

    @Override
    public CompletableSource apply(Throwable throwable) {
        return throwable instanceof NoSuchElementException ? Completable.complete() : Completable.error(throwable);
    }
}
