/*
 * Hook EditBoxActivity calls with text; EditBoxUtil forwards it to EditBoxCallback.
 */
package com.nortator.editbox.callback;

public interface EditBoxCallbackForActivity {
    void callback(String content);
}
