/*
 * Names ToLongFunction; applyAsLong maps a value to a primitive long.
 */
package com.talratra.guang.adsource.mediatomsource;

public interface ToLongMapper<T> extends java.util.function.ToLongFunction<T> {
}
