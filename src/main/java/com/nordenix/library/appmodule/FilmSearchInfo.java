package com.nordenix.library.appmodule;

/**
 * One film found by searchFilmFromWeb.
 */
public class FilmSearchInfo {
    public String id = "";
    public String name = "";
    public String cover = "";
    public String info = "";
    public String actor = "";
    public String director = "";
    public String year = "";
    public int rating;
    public String source = "";

    public FilmSearchInfo() {

    }
}
