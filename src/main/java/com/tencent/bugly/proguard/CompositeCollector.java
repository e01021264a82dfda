/*
 * Fans every Collector call out to a list of child collectors and skips null entries, so a group
 * can be driven as one Collector. collect joins the children's results in list order into one new
 * list. start, setLevel, onEvent, onEventWithData and onRecord pass the same arguments to each
 * child in turn. The list is kept as passed in and is not copied.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompositeCollector implements Collector {

    /**
     * A null argument becomes an empty immutable list, so every loop below runs zero times instead
     * of failing.
     */
    public final List<Collector> collectors;

    public CompositeCollector(List<Collector> collectors) {
        if (collectors == null) {
            this.collectors = Collections.emptyList();
        } else {
            this.collectors = collectors;
        }
    }

    @Override
    public ArrayList<String> collect(int samplingMode, int actionTag) {
        ArrayList<String> all = new ArrayList<>();
        for (Collector collector : collectors) {
            if (null != collector) {
                // Each non-null child must return a non-null list, because ArrayList.addAll throws
                // NullPointerException on null.
                ArrayList<String> result = collector.collect(samplingMode, actionTag);
                all.addAll(result);
            }
        }
        return all;
    }

    @Override
    public void start() {
        // Iterating as Observer or Listener compiles only because every Collector is also of those
        // types, so each loop still visits every child.
        for (Observer observer : this.collectors) {
            if (null != observer) {
                observer.start();
            }
        }
    }

    @Override
    public void setLevel(int level) {
        for (Collector collector : collectors) {
            if (null != collector) {
                collector.setLevel(level);
            }
        }
    }

    @Override
    public void onEvent(int pageNo) {
        for (Listener listener : collectors) {
            if (null != listener) {
                listener.onEvent(pageNo);
            }
        }
    }

    @Override
    public void onEventWithData(int pageNo, Event data) {
        for (Listener listener : collectors) {
            if (null != listener) {
                listener.onEventWithData(pageNo, data);
            }
        }
    }


    @Override
    public void onRecord(Record record) {
        for (Observer observer : collectors) {
            if (null != observer) {
                observer.onRecord(record);
            }
        }
    }
}
