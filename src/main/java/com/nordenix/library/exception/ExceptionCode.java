/*
 * Maps error conditions to integer codes; the trailing notes mark which come from the server,
 * which arise only on the client and need handling, and which are slated for removal. Codes fall
 * into bands: 0 for success, 1001–1005 and 2001–2016 for server errors, 5000 and 100001–100006 for
 * client-side failures, and 100007–100032 and 90001–90006 for further server results.
 */
package com.nordenix.library.exception;

public class ExceptionCode {
    /**
     * Every constant is static final with a distinct value, so all of them can serve together as
     * case labels in one switch.
     */
    public static final int NOERR                   = 0;
    /**
     * DEFAULT sits just below the client-only block that starts at 100001, yet is noted as a
     * server result the client neither handles nor shows.
     */
    public static final int DEFAULT                 = 100000;   //服务端返回，客户端不需要处理且不需要提示的异常
    public static final int UNKNOWN                 = 1001;     //服务端返回
    public static final int INTERNAL                = 1002;     //服务端返回
    public static final int MYSQL                   = 1003;     //服务端返回
    public static final int REDIS                   = 1004;     //服务端返回
    public static final int NOT_FOUND               = 1005;     //服务端返回
    public static final int INVALID_PARAM           = 2001;     //服务端返回
    public static final int INVALID_FORMAT          = 2002;     //服务端返回
    public static final int ENCRYPT_ERROR          = 2003;     //服务端返回
    /**
     * Noted as a client-version mismatch; the note's message tells the user the request data is
     * wrong and to upgrade.
     */
    public static final int INVALID_REQUEST         = 2004;     //服务端返回,客户端版本错误，提示用户「请求数据不正确，请升级APP」
    public static final int INVALID_USER            = 2007;     //服务端返回,用户未登录
    public static final int PERMISSION_DENIED       = 2008;     //服务端返回，无权限
    public static final int INVALID_CERTIFICATE     = 2016;     //服务端返回
    /**
     * NET_ERROR is the one client-only code outside the 100001–100006 block.
     */
    public static final int NET_ERROR               = 5000;     //需要处理错误的异常，只有客户端返回的错误
    public static final int NOT_IMPLEMENTED         = 100001;   //需要处理错误的异常，只有客户端返回的错误
    public static final int CLASS_NOT_FOUND         = 100002;   //需要处理错误的异常，只有客户端返回的错误
    public static final int JSON_ANALYZE            = 100003;   //需要处理错误的异常，只有客户端返回的错误
    public static final int INVALID_STORAGE         = 100004;   //需要处理错误的异常，只有客户端返回的错误
    public static final int HTTP_ERROR              = 100005;   //需要处理错误的异常，只有客户端返回的错误
    public static final int APP_INSTALLING          = 100006;   //需要处理错误的异常，只有客户端返回的错误
    /**
     * From here through 100032 the codes are server results, several flagged for removal.
     */
    public static final int CONFLICT                = 100007;   //服务端返回，有待移除
    public static final int DISK_FULL               = 100008;   //服务端返回，有待移除
    public static final int RECOVERING              = 100009;   //服务端返回，有待移除
    public static final int DUPLICATE_KEY           = 100010;   //服务端返回，有待移除
    public static final int UPLOADING               = 100011;   //服务端返回，有待移除
    public static final int INVALID_ROLE            = 100012;   //服务端返回
    public static final int INVALID_CLIENT_TYPE     = 100013;   //服务端返回
    public static final int FILE_EXISTS             = 100014;   //服务端返回
    public static final int NOT_EMPTY               = 100015;   //服务端返回
    public static final int TIMEOUT                 = 100016;   //服务端返回
    public static final int UNSUPPORT_TYPE          = 100017;   //服务端返回
    public static final int INVALID_FILE_TYPE       = 100018;   //服务端返回
    public static final int INVALID_ID              = 100019;   //服务端返回
    public static final int INVALID_FILE_SYS        = 100020;   //服务端返回
    public static final int ON_THE_CLOUD            = 100021;   //服务端返回
    public static final int TRANSFORMING            = 100022;   //服务端返回
    public static final int DISK_NOT_MOUNT          = 100023;   //服务端返回
    public static final int ORPHAN_PATH             = 100024;   //服务端返回
    public static final int INVALID_RESPONSE        = 100025;   //服务端返回
    public static final int PARENT_NOT_FOUND        = 100026;   //服务端返回，有待移除
    public static final int PATH_NOT_FOUND          = 100027;   //服务端返回，有待移除
    public static final int FILE_OPERATING          = 100028;   //服务端返回，有待移除
    public static final int ON_THE_DISK             = 100029;   //服务端返回，有待移除
    public static final int OUT_OF_CLOUD_SPACE      = 100030;   //服务端返回，有待移除
    public static final int THUMB_UNSUPORTED        = 100031;   //服务端返回，有待移除
    public static final int ORIGIN_TRANSFORMING     = 100032;   //服务端返回，有待移除
    /**
     * The 900xx binding and authentication codes skip 90003 and 90005.
     */
    public static final int BINDDEV_INVALID         = 90001;    //服务端返回，有待移除
    public static final int NOT_BIND_DEV            = 90002;    //服务端返回，有待移除
    public static final int AUTH_TIMEOUT            = 90004;    //服务端返回，有待移除
    /**
     * The only code without a source note.
     */
    public static final int BINDING_TM_UPDATED       = 90006;
}
