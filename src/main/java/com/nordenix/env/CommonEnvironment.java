/*
 * Holds the service base URLs and picks test or live hosts by IS_TEST; HTTP_HOST can also be set
 * through the nordenix.http.host system property.
 */
package com.nordenix.env;

public class CommonEnvironment {
    public static boolean IS_TEST = false;
    /**
     * These finals read IS_TEST during class initialization, while it is still false, so changing
     * it later does not affect them.
     */
    public static final String HTTP_HOST = System.getProperty("nordenix.http.host", IS_TEST ? "https://test.service.app.example/" : "https://service.app.example/");
    public static final String PHP_HOST = IS_TEST ? "http://test.www.app.example/" : "http://www.app.example/";
    public static final String CBC_HOST = IS_TEST ? "http://test.cbc.app.example/" : "https://cbc.app.example/";
    public static final String WALLET_HOST = IS_TEST ? "http://test.wallet.app.example/" : "https://wallet.app.example/";
}
