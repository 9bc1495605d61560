/*
 * Unlike the Messenger SDK's class, this stub has no external Uri field or setter.
 */
package com.facebook.messenger;

import android.net.Uri;

/**
 * Stand-in for the Messenger SDK's ShareToMessengerParams: the content Uri, MIME type and
 * metadata of one share.
 */
public class ShareToMessengerParams {
    public final Uri uri;
    public final String mimeType;
    public final String metaData;

    private ShareToMessengerParams(Builder builder) {
        uri = builder.mUri;
        mimeType = builder.mMimeType;
        metaData = builder.mMetaData;
    }

    public static Builder newBuilder(Uri uri, String mimeType) {
        return new Builder(uri, mimeType);
    }

    public static class Builder {
        private final Uri mUri;
        private final String mMimeType;
        private String mMetaData;

        private Builder(Uri uri, String mimeType) {
            mUri = uri;
            mMimeType = mimeType;
        }

        public Builder setMetaData(String metaData) {
            mMetaData = metaData;
            return this;
        }

        public ShareToMessengerParams build() {
            return new ShareToMessengerParams(this);
        }
    }
}
