// Stand-in for the device maker's closed SDK (yhapi): thumbnail sizes.
package com.nordenix.library.sdk.request;

public enum ThumbnailType {
    SMALL,
    MIDDLE,
    BIG
}
