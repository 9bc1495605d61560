package com.facebook.messenger;

import java.util.List;

/**
 * Stand-in for the Messenger SDK's MessengerThreadParams: what Messenger tells the app it opens
 * about the thread (its token, the metadata of the message replied to, the participants' ids).
 */
public class MessengerThreadParams {
    public final String threadToken;
    public final String metadata;
    public final List<String> participants;

    MessengerThreadParams(String threadToken, String metadata, List<String> participants) {
        this.threadToken = threadToken;
        this.metadata = metadata;
        this.participants = participants;
    }
}
