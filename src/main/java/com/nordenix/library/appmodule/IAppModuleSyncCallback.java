package com.nordenix.library.appmodule;

/**
 * Result of a listing or sync, possibly delivered in several pages and from a native thread.
 * A non-empty msg means the call failed; infos is then empty.
 */
public interface IAppModuleSyncCallback<T> {
    void indicateSyncResult(T[] infos, String msg);
}
