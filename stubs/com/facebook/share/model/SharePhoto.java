/*
 * Stand-in for the Facebook Android SDK's SharePhoto: a bitmap to share.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Holds only a bitmap and user-generated flag, without getters; the SDK class also takes an image
 * URL and caption.
 */
public final class SharePhoto {

    private final Bitmap bitmap;
    private final boolean userGenerated;

    private SharePhoto(Builder builder) {
        this.bitmap = builder.bitmap;
        this.userGenerated = builder.userGenerated;
    }

    public static class Builder {
        private Bitmap bitmap;
        private boolean userGenerated;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setUserGenerated(boolean userGenerated) {
            this.userGenerated = userGenerated;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
