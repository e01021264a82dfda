/*
 * Exposes static, Context-based lookups for device and advertising identifiers by delegating to an
 * IdentifierIdClient. Every method first obtains a client, through getInstance for most lookups
 * and through getClient for the OAID status and user id. It returns null, or false for the boolean
 * checks, when no client comes back; otherwise it returns the client's result unchanged. No state
 * is held here, so each call fetches the client again.
 */
package org.talrotec.com.vivo.identifier;

import android.content.Context;

import java.util.List;

public class IdentifierManager {
    public static boolean isSupported(Context ctx) {
        IdentifierIdClient identifierClient = IdentifierIdClient.getInstance(ctx);
        if (identifierClient == null) {
            return false;
        }
        // The instance is fetched first even though the support check is a static call, so a
        // context that yields no client reports false without reaching that check.
        return IdentifierIdClient.isSupported();
    }

    public static String getOaid(Context ctx) {
        IdentifierIdClient identifierClient = IdentifierIdClient.getInstance(ctx);
        if (identifierClient == null) {
            return null;
        }
        return identifierClient.getOaid();
    }

    public static String getVaid(Context ctx) {
        IdentifierIdClient identifierClient = IdentifierIdClient.getInstance(ctx);
        if (identifierClient == null) {
            return null;
        }
        return identifierClient.getVaid();
    }

    public static String getAaid(Context ctx) {
        IdentifierIdClient identifierClient = IdentifierIdClient.getInstance(ctx);
        if (identifierClient == null) {
            return null;
        }
        return identifierClient.getAaid();
    }

    public static String getUdid(Context ctx) {
        IdentifierIdClient identifierClient = IdentifierIdClient.getInstance(ctx);
        if (identifierClient == null) {
            return null;
        }
        return identifierClient.getUdid();
    }

    public static String getSerialId(Context ctx) {
        IdentifierIdClient identifierClient = IdentifierIdClient.getInstance(ctx);
        if (identifierClient == null) {
            return null;
        }
        return identifierClient.getSerialId();
    }

    public static String getGuid(Context ctx) {
        IdentifierIdClient identifierClient = IdentifierIdClient.getInstance(ctx);
        if (identifierClient == null) {
            return null;
        }
        return identifierClient.getGuid();
    }

    public static String getDeviceId(Context ctx) {
        IdentifierIdClient identifierClient = IdentifierIdClient.getInstance(ctx);
        if (identifierClient == null) {
            return null;
        }
        return identifierClient.getDeviceId();
    }

    public static String getAnonymousId(Context ctx) {
        IdentifierIdClient identifierClient = IdentifierIdClient.getInstance(ctx);
        if (identifierClient == null) {
            return null;
        }
        return identifierClient.getAnonymousId();
    }

    /**
     * This method and getUserId go through getClient rather than getInstance; a null from it
     * yields null here, as with the other getters.
     */
    public static String getOaidStatus(Context ctx) {
        IdentifierIdClient identifierClient = IdentifierIdClient.getClient(ctx);
        if (identifierClient == null) {
            return null;
        }
        return identifierClient.getOaidStatus();
    }

    public static String getUserId(Context ctx) {
        IdentifierIdClient identifierClient = IdentifierIdClient.getClient(ctx);
        if (identifierClient == null) {
            return null;
        }
        return identifierClient.getUserId();
    }

    /**
     * Passes the name list to the client as is; a missing client yields false rather than an
     * exception.
     */
    public static boolean supportsIdentifiers(Context ctx, List<String> identifierNames) {
        IdentifierIdClient identifierClient = IdentifierIdClient.getInstance(ctx);
        if (identifierClient == null) {
            return false;
        }
        return identifierClient.supportsIdentifiers(identifierNames);
    }

    /**
     * Returns the client's raw List; callers get null both when no client is available and
     * whenever the client itself returns null, so null alone does not tell the two apart.
     */
    public static List getIdentifiers(Context ctx, List<String> identifierNames) {
        IdentifierIdClient identifierClient = IdentifierIdClient.getInstance(ctx);
        if (identifierClient == null) {
            return null;
        }
        return identifierClient.getIdentifiers(identifierNames);
    }
}
