package com.nordenix.library.appmodule;

/**
 * Progress of a batch operation (copy, move, delete, share, search, recycle bin) identified by the
 * task id the call returned.
 */
public interface IAppModuleProgressCallback {
}
