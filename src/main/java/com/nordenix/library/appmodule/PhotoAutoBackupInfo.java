package com.nordenix.library.appmodule;

/**
 * A phone photo or video waiting for (or done with) automatic backup (filled by the native library).
 */
public class PhotoAutoBackupInfo {
}
