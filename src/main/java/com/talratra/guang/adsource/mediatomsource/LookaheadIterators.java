package com.talratra.guang.adsource.mediatomsource;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LookaheadIterators {
    /** advance() sets current and hasNextValue; initialized is false until the first call. */
    public abstract static class ValueLookahead<T> implements Iterator<T> {
        protected T current;
        protected boolean hasNextValue, initialized;

        public abstract void advance();

        @Override
        public boolean hasNext() {
            if (!initialized) {
                advance();
                initialized = true;
            }
            return hasNextValue;
        }

        @Override
        public T next() {
            if (!hasNext()) throw new NoSuchElementException();
            T result = current;
            advance();
            return result;
        }
    }

    public abstract static class DoubleLookahead extends SourceIterators.DoubleSource {
        protected double current;
        protected boolean hasNextValue, initialized;

        public abstract void advance();

        @Override
        public boolean hasNext() {
            if (!initialized) {
                advance();
                initialized = true;
            }
            return hasNextValue;
        }

        @Override
        public double nextDouble() {
            if (!hasNext()) throw new NoSuchElementException();
            double result = current;
            advance();
            return result;
        }
    }
}
