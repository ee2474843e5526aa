/*
 * Exercises the static CacheMgr functions on cache.db: string and byte entries keyed by name, each
 * with a type label that delCacheOfType groups by.
 */
package com.nordenix.db.cache;

import static com.nordenix.db.cache.CacheMgr.*;
import static org.junit.Assert.*;

import com.nordenix.stub.*;
import org.junit.*;
import org.junit.runner.*;

@RunWith(StubRunner.class)
public class CacheMgrTest {
    /** Values stored in cache.db, replaced, read back; a miss is "". */
    @Test
    public void cacheAndRead() {
        cacheString("k", "值1");
        cacheString("k", "值2");
        assertEquals("值2", getStringCache("k"));
        cache("b", "bin", new byte[]{1, 2});
        assertArrayEquals(new byte[]{1, 2}, getCache("b"));
        assertEquals("", getStringCache("none"));
    }

    /** delCache (its key alone), delCacheOfType, clear. */
    @Test
    public void deleteRules() {
        for (String k : "a b c".split(" ")) cacheString(k, k);
        cache("d", "bin", new byte[]{4});
        cache("0", "bin", new byte[]{5});
        delCache("c");
        // b's value joined with c's empty miss gives just b.
        assertEquals("b", getStringCache("b") + getStringCache("c"));
        assertNotNull(getCache("d"));
        delCacheOfType("string");
        assertEquals("", getStringCache("a"));
        // Deleting type string leaves the bin entries, key 0 included. clear then removes those
        // too, and getCache returns null rather than empty.
        assertNotNull(getCache("0"));
        clear();
        assertNull(getCache("0"));
    }
}
