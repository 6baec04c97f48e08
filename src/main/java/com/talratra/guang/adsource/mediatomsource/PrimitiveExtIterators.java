package com.talratra.guang.adsource.mediatomsource;

import java.util.NoSuchElementException;

public final class PrimitiveExtIterators {
    /** Looks one value ahead: computeNext() sets current and hasNext; isInit is false until the first call. */
    public abstract static class OfLong extends PrimitiveIterators.OfLong {
        protected long current;
        protected boolean hasNext, isInit;

        public abstract void computeNext();

        @Override
        public boolean hasNext() {
            if (!isInit) {
                computeNext();
                isInit = true;
            }
            return hasNext;
        }

        @Override
        public long nextLong() {
            if (!hasNext()) throw new NoSuchElementException();
            long result = current;
            computeNext();
            return result;
        }
    }
}
