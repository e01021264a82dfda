/*
 * Gives ContentIdProvider fixed Vivo strings; ProviderFactory returns it for VIVO and IQOO.
 */
package com.chuanglan.shanyan_sdk;

public class VivoProvider extends ContentIdProvider {

    public VivoProvider() {
        super("com.vivo.vms.IdProvider", "IdentifierId/OAID");
    }
}
