package com.nordenix.library.appmodule;

/**
 * One film found by searchFilmFromWeb (filled by the native library).
 */
public class FilmSearchInfo {
}
