/*
 * Maps keys to soft references, so values stay reachable until the garbage collector needs the
 * memory; entries are never evicted by count.
 */
package com.minetia.core.cache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

public class SoftRefCache<K, V> {
    private LinkedHashMap<K, SoftReference<V>> map = new LinkedHashMap<K, SoftReference<V>>();

    public V getValue(K key) {
        V value = null;
        SoftReference<V> softRef = map.get(key);
        if (softRef != null) {
            value = softRef.get();
            // A cleared reference is removed on read, so the next lookup misses directly.
            if (value == null) {
                map.remove(key);
            }
        }
        return value;
    }

    public void putValue(K key, V value) {
        SoftReference<V> softRef = new SoftReference<V>(value);
        map.put(key, softRef);
    }

}
