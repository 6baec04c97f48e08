/*
 * Turns an iterator of objects into a long iterator, applying the mapper lazily to each element as
 * nextLong takes it. hasNext delegates directly, and an exhausted source's exception passes
 * through.
 */
package com.talratra.guang.adsource.mediatomsource;

import java.util.Iterator;

public class MappingLongIterator<T> extends PrimitiveIterators.OfLong {

    private final Iterator<? extends T> source;
    private final ToLongMapper<? super T> mapper;

    public MappingLongIterator(Iterator<? extends T> source, ToLongMapper<? super T> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public long nextLong() {
        return mapper.applyAsLong(source.next());
    }

    @Override
    public boolean hasNext() {
        return source.hasNext();
    }
}
