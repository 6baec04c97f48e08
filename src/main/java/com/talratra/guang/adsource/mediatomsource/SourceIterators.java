/*
 * Abstract iterator bases for objects, ints and doubles; subclasses supply hasNext and the next
 * methods.
 */
package com.talratra.guang.adsource.mediatomsource;

import java.util.Iterator;
import java.util.PrimitiveIterator;

public final class SourceIterators {
    public interface ValueSource<T> extends Iterator<T> {
    }

    public abstract static class IntSource implements PrimitiveIterator.OfInt {
    }

    public abstract static class DoubleSource implements PrimitiveIterator.OfDouble {
    }
}
