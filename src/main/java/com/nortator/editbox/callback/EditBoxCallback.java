/*
 * Callback through which a caller receives the edited text string.
 */
package com.nortator.editbox.callback;

public interface EditBoxCallback {
    void callback(String content);
}
