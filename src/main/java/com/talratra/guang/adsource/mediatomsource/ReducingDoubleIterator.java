/*
 * Lookahead iterator that yields a running reduction of a double source, each step combining the
 * previous result with the next source value.
 */
package com.talratra.guang.adsource.mediatomsource;

public class ReducingDoubleIterator extends LookaheadIterators.DoubleLookahead {

    private final SourceIterators.DoubleSource source;
    private final DoubleCombiner combiner;

    public ReducingDoubleIterator(SourceIterators.DoubleSource iterator, DoubleCombiner combiner) {
        this.source = iterator;
        this.combiner = combiner;
    }

    @Override
    public void advance() {
        if (hasNextValue = source.hasNext()) {
            double next = source.nextDouble();
            // Until initialized is set, the source value is taken as it is. After that, with
            // addition for example, current 3 and next 4 give 7.
            current = initialized ? combiner.combine(current, next) : next;
        }
    }
}
