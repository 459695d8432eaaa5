// Stand-in for the Algolia Android client v3 (not served by any registry here): a failed request,
// with the HTTP status when the server answered one (0 otherwise).
package com.algolia.search.saas;

public class AlgoliaException extends Exception {

    private final int statusCode;

    public AlgoliaException(String message) {
        this(message, 0);
    }

    public AlgoliaException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public AlgoliaException(String message, Throwable cause) {
        super(message, cause);
        this.statusCode = 0;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
