/*
 * Gives a key-filtered view of a ListMultimapView. The constructor hands the unfiltered multimap
 * and the key predicate to FilteredMultimapBase. Each override narrows a base-class result to
 * ListMultimapView or List by a cast. The casts succeed only if the base class returns the
 * delegate it was given and List collections for values.
 */
package com.talratra.guang.adsource.mediatomsource;

import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.ElementTypesAreNonnullByDefault;
import com.google.common.collect.ParametricNullness;

import java.util.List;

import javax.annotation.CheckForNull;

@ElementTypesAreNonnullByDefault
@GwtCompatible
public final class KeyFilteredListMultimap<K, V> extends FilteredMultimapBase<K, V> implements ListMultimapView<K, V> {
    /**
     * Taking a ListMultimapView here is what lets getDelegate cast the stored delegate back
     * without failing.
     */
    public KeyFilteredListMultimap(ListMultimapView<K, V> unfiltered, KeyPredicate<? super K> keyPredicate) {
        super(unfiltered, keyPredicate);
    }

    @Override
    public ListMultimapView<K, V> getDelegate() {
        return (ListMultimapView<K, V>) super.getDelegate();
    }

    @Override
    public List<V> get(@ParametricNullness K key) {
        return (List<V>) super.get(key);
    }

    @Override
    public List<V> removeAll(@CheckForNull Object key) {
        return (List<V>) super.removeAll(key);
    }

    @Override
    public List<V> replaceValues(@ParametricNullness K key, Iterable<? extends V> values) {
        return (List<V>) super.replaceValues(key, values);
    }
}
