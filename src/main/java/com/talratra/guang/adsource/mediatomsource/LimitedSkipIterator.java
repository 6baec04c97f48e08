/*
 * Drops the first skipCount ints of a source and passes the rest through, doing the dropping
 * lazily inside hasNext.
 */
package com.talratra.guang.adsource.mediatomsource;

public class LimitedSkipIterator extends SourceIterators.IntSource {

    private final SourceIterators.IntSource source;
    private final long skipCount;
    private long skipped;

    public LimitedSkipIterator(SourceIterators.IntSource source, long skipCount) {
        this.source = source;
        this.skipCount = skipCount;
        this.skipped = 0;
    }

    @Override
    public int nextInt() {
        return source.nextInt();
    }

    @Override
    public boolean hasNext() {
        // Skipping happens only here, so hasNext must run before the first nextInt. With source 1
        // to 5 and skipCount 2, it consumes 1 and 2 and then yields 3, 4 and 5. A source shorter
        // than skipCount ends up empty.
        while (source.hasNext() && skipped != skipCount) {
            source.nextInt();
            skipped++;
        }
        return source.hasNext();
    }
}
