// Stand-in for the device maker's closed SDK (yhapi): thumbnail sizes.
package com.nordenix.library.sdk.request;

public enum ThumbnailType {
    SMALL(128),
    MIDDLE(256),
    BIG(512);

    /**
     * Edge length in pixels of the thumbnail the device renders.
     */
    public final int size;

    ThumbnailType(int size) {
        this.size = size;
    }
}
