/*
 * Exposes a static ValueProvider that ignores its arguments and returns a newly generated random
 * (version 4) UUID string on every call.
 */
package com.ss.android.dypay.miniapplog.net;

import java.util.UUID;

public class UuidHolder {
    public static ValueProvider<String> uuidSupplier;

    static {
        UuidHolder.uuidSupplier = new ValueProvider() {
            @Override
            public Object provide(Object[] args) {
                return UUID.randomUUID().toString();
            }
        };
    }

    public UuidHolder() {
        super();
    }
}
