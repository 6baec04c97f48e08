/*
 * Builds long values step by step from a source iterator. computeNext combines each new element
 * with the current value through the reducer once initialised, or starts from the element itself.
 * hasNext, isInit and current come from the superclass.
 */
package com.talratra.guang.adsource.mediatomsource;

public class ReducingLongIterator extends PrimitiveExtIterators.OfLong {

    private final PrimitiveIterators.OfLong source;
    private final LongReducer reducer;

    public ReducingLongIterator(PrimitiveIterators.OfLong source, LongReducer reducer) {
        this.source = source;
        this.reducer = reducer;
    }

    @Override
    public void computeNext() {
        // The assignment inside the condition records whether the source has more; when it is
        // exhausted, current is left unchanged.
        if (hasNext = source.hasNext()) {
            long next = source.nextLong();
            if (isInit) {
                current = reducer.apply(current, next);
            } else {
                current = next;
            }
        }
    }
}
