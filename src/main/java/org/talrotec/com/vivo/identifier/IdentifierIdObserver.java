/*
 * Forwards content-change notifications to an IdentifierIdClient, tagged with the identifier type
 * and key fixed at construction; with no client it only logs an error.
 */
package org.talrotec.com.vivo.identifier;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierIdObserver extends ContentObserver {
    private static final String TAG = "VMS_SDK_Observer";
    private IdentifierIdClient identifierIdClient;
    private String identifierKey;
    private int identifierType;

    /**
     * Package-private, so only code in this package can create one.
     */
    IdentifierIdObserver(IdentifierIdClient identifierIdClient, int identifierType, String identifierKey) {
        // A null Handler makes onChange run on the notifying thread instead of being posted to a
        // Looper.
        super(null);
        this.identifierIdClient = identifierIdClient;
        this.identifierType = identifierType;
        this.identifierKey = identifierKey;
    }

    @Override
    public void onChange(boolean selfChange) {
        IdentifierIdClient identifierIdClient = this.identifierIdClient;
        if (identifierIdClient != null) {
            identifierIdClient.handleChange(this.identifierType, this.identifierKey);
        } else {
            Log.e(TAG, "mIdentifierIdClient is null");
        }
    }
}
