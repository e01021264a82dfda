package com.nortator.games.sdk.commonlogin.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the open or closed state of SwipeRevealLayout rows by item id, so recycled list rows show
 * the state of the item they now hold.
 */
public class ViewBinderHelper {

    /**
     * Ids of rows currently open. State survives a row being recycled because it is keyed by item
     * id, not by view.
     */
    private final Set<String> openIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();

    public void bind(SwipeRevealLayout layout, final String id) {
        // A recycled layout is first removed from its old id's entry, so closeLayout on that old
        // id cannot close a row now showing another item.
        layouts.values().remove(layout);
        layouts.put(id, layout);
        // Cleared before applying the stored state, so the open or close below reaches no listener
        // still bound to the previous id.
        layout.stateChangeListener = null;
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.stateChangeListener = new SwipeRevealLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(SwipeRevealLayout view, boolean open) {
                if (open) {
                    openIds.add(id);
                } else {
                    openIds.remove(id);
                }
            }
        };
    }

    public void closeLayout(String id) {
        openIds.remove(id);
        SwipeRevealLayout layout = layouts.get(id);
        if (layout != null) {
            layout.close(true);
        }
    }
}
