package com.nortator.games.sdk.page.dsbridge;

/**
 * Answers one asynchronous JS bridge call. The page keeps one handler for all calls, so an
 * answer may name the call it belongs to.
 */
public interface CompletionHandler<T> {

    /**
     * Answers the call this handler was made for.
     */
    void complete(T retValue);

    /**
     * Answers the call with the given call id (the page's callback name); a null id answers the
     * call this handler was made for.
     */
    void complete(T retValue, String callId);
}
