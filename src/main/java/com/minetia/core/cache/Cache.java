/*
 * Two-level memory cache built on LruCache, with an optional file layer that subclasses write and
 * read. Entries pushed out by the size limit move into a soft-reference map. getValue looks in
 * memory first, then in the soft map, then in the folder, and puts a file hit back into memory.
 */
package com.minetia.core.cache;

import android.support.v4.util.LruCache;

import java.io.File;

public abstract class Cache<K, V> extends LruCache<K, V> {
    private File folder;
    private boolean doSoftRefCache = true;
    private boolean putFile = true;
    private SoftRefCache<K, V> softRefCache = new SoftRefCache<K, V>();

    public Cache(int maxSize) {
        super(maxSize);
    }

    public File getFolder() {
        return folder;
    }

    public void setFolder(String path) {
        if (path == null)
            folder = null;
        else {
            folder = new File(path);
            if (!folder.exists())
                folder.mkdirs();
        }

    }

    @Override
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        // Only evictions are kept; explicitly removing or replacing a key drops the old value.
        if (evicted && doSoftRefCache) {
            softRefCache.putValue(key, oldValue);
        }
    }

    public void setPutFile(boolean putFile) {
        this.putFile = putFile;
    }

    public void setDoSoftRefCache(boolean doSoftRefCache) {
        this.doSoftRefCache = doSoftRefCache;
    }

    public void putValue(K key, V value) {
        if (putFile && folder != null) {
            saveValueFile(key, value);
        }
        put(key, value);
    }

    public V getValue(K key) {
        V value = get(key);
        if (value == null) {
            if (doSoftRefCache) {
                // A hit in the soft map is returned without being put back into the LRU part.
                value = softRefCache.getValue(key);
            }
            if (value == null && putFile && folder != null) {
                value = readValueFile(key);
                if (value != null) {
                    put(key, value);
                }
            }
        }
        return value;
    }

    protected abstract V readValueFile(K key);

    protected abstract void saveValueFile(K key, V value);

}
