/*
 * Implements Map.Entry by passing getKey, getValue, setValue, equals and hashCode to the entry
 * that the subclass returns from delegate(). The standard helpers compute equals, hashCode and
 * toString from this entry's own getKey() and getValue(), so a subclass that overrides those
 * accessors can use them.
 */
package com.talratra.guang.adsource.mediatomsource;

import com.google.common.annotations.Beta;
import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.ElementTypesAreNonnullByDefault;
import com.google.common.collect.ParametricNullness;

import java.util.Map;

import javax.annotation.CheckForNull;

/**
 * 将所有方法转发给delegate()返回的条目
 */
@ElementTypesAreNonnullByDefault
@GwtCompatible
public abstract class DelegatingMapEntry<K, V> extends ForwardingBase
        implements Map.Entry<K, V> {

    @Override
    public abstract Map.Entry<K, V> delegate();

    @Override
    @ParametricNullness
    public K getKey() {
        return delegate().getKey();
    }

    @ParametricNullness
    @Override
    public V getValue() {
        return delegate().getValue();
    }

    @ParametricNullness
    @Override
    public V setValue(@ParametricNullness V value) {
        return delegate().setValue(value);
    }

    /**
     * Equality is whatever the delegate defines and ignores any overridden accessors;
     * standardEquals is the version that uses them.
     */
    @Override
    public boolean equals(@CheckForNull Object object) {
        return delegate().equals(object);
    }

    @Override
    public int hashCode() {
        return delegate().hashCode();
    }

    /**
     * 使用getKey()和getValue()实现equals()的默认委托
     */
    public boolean standardEquals(@CheckForNull Object object) {
        // Any Map.Entry is accepted, not only delegating ones, and null or a non-entry gives
        // false.
        if (object instanceof Map.Entry) {
            Map.Entry<?, ?> that = (Map.Entry<?, ?>) object;
            return EqualityUtils.equal(this.getKey(), that.getKey())
                    && EqualityUtils.equal(this.getValue(), that.getValue());
        }
        return false;
    }

    /**
     * 使用getKey()和getValue()实现hashCode()的默认委托
     */
    public int standardHashCode() {
        K k = getKey();
        V v = getValue();
        // A null key or value counts as 0 and the two hashes are XORed. For example, key "a" (hash
        // 97) with a null value gives 97 ^ 0 = 97.
        return ((k == null) ? 0 : k.hashCode())
                ^ ((v == null) ? 0 : v.hashCode());
    }

    /**
     * 使用getKey()和getValue()实现toString()的默认委托
     */
    @Beta
    public String standardToString() {
        // Concatenation prints a null key or value as "null", as in "k=null".
        return getKey() + "=" + getValue();
    }
}
