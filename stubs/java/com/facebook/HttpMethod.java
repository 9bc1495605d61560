package com.facebook;

/**
 * Stand-in for the Facebook SDK's HttpMethod: the methods of a Graph request.
 */
public enum HttpMethod {
    GET,
    /**
     * The SDK also has DELETE.
     */
    POST
}
