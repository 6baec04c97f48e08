/*
 * Wraps an int iterator and passes each value that nextInt returns to the listener before handing
 * it back. hasNext only delegates, so the listener sees just the values that are actually
 * consumed.
 */
package com.talratra.guang.adsource.mediatomsource;

public class IntCountingIterator extends PrimitiveIterators.OfInt {

    private final PrimitiveIterators.OfInt delegate;
    private final IntCallback listener;

    public IntCountingIterator(PrimitiveIterators.OfInt delegate, IntCallback listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public int nextInt() {
        int next = delegate.nextInt();
        // Runs after the delegate has produced the value, so a listener exception loses that
        // value.
        listener.accept(next);
        return next;
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }
}
