package com.nordenix.library.appmodule;

/**
 * Film collection record (filled by the native library).
 */
public class AppModuleFilmInfo {
}
