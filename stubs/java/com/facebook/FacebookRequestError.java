package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookRequestError: the error of a Graph request, with the
 * message meant for the user when there is one.
 */
public class FacebookRequestError {
    private final String mErrorUserMessage;

    FacebookRequestError(String errorUserMessage) {
        mErrorUserMessage = errorUserMessage;
    }

    public String getErrorUserMessage() {
        return mErrorUserMessage;
    }
}
