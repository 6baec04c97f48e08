/*
 * Lookahead iterator that keeps only the source values passing the predicate, setting the
 * inherited hasNextValue and current.
 */
package com.talratra.guang.adsource.mediatomsource;

public class FilteredIterator extends LookaheadIterators.ValueLookahead {

    private final SourceIterators.ValueSource source;
    private final ValuePredicate predicate;

    public FilteredIterator(SourceIterators.ValueSource iterator, ValuePredicate predicate) {
        this.source = iterator;
        this.predicate = predicate;
    }

    @Override
    public void advance() {
        // The loop body is empty: it pulls values until one passes or the source runs dry. For
        // example, source 1, 2, 3 with an even test leaves current at 2.
        while ((hasNextValue = source.hasNext()) && !predicate.test(current = source.next())) {
        }
    }
}
