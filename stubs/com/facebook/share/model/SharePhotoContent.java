/*
 * Stand-in for the Facebook Android SDK's SharePhotoContent: photos to share.
 */
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos cannot be read back here, unlike the SDK class, which has getPhotos().
 */
public final class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        this.photos = new ArrayList<>(builder.photos);
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
