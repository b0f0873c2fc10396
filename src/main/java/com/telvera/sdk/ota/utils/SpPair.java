/*
 * Holds two values in final fields; of lets the compiler infer both type parameters.
 */
package com.telvera.sdk.ota.utils;

public class SpPair<F, S> {
    public final F first;
    public final S second;

    public SpPair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> SpPair<A, B> of(A first, B second) {
        return new SpPair<>(first, second);
    }
}
