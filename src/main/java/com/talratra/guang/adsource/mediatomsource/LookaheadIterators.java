/*
 * Base classes for iterators that compute one element ahead. A subclass's advance stores the next
 * value in current and sets hasNextValue, and next returns the stored value before advancing
 * again.
 */
package com.talratra.guang.adsource.mediatomsource;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.PrimitiveIterator;

public final class LookaheadIterators {
    /** advance() sets the next value and hasNextValue; initialized is false until its first call. */
    abstract static class Lookahead {
        protected boolean hasNextValue, initialized;

        public abstract void advance();

        public boolean hasNext() {
            // The first advance waits for the first hasNext or next call, so constructing an
            // iterator computes nothing.
            if (!initialized) {
                advance();
                initialized = true;
            }
            return hasNextValue;
        }

        void checkNext() {
            if (!hasNext()) throw new NoSuchElementException();
        }
    }

    public abstract static class ValueLookahead<T> extends Lookahead implements Iterator<T> {
        protected T current;

        @Override
        public T next() {
            checkNext();
            // The result is saved before advance overwrites current.
            T result = current;
            advance();
            return result;
        }
    }

    public abstract static class DoubleLookahead extends Lookahead implements PrimitiveIterator.OfDouble {
        protected double current;

        @Override
        public double nextDouble() {
            checkNext();
            double result = current;
            advance();
            return result;
        }
    }
}
