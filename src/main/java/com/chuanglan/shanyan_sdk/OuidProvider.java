/*
 * Gets an ID from a service in a configured package: isInstalled checks that the package is
 * present, bind connects to its service through a ServiceConnector, and getOuid asks the remote
 * side for the ID. The request carries the host app's package name, a SHA1 hash of its signing
 * certificate, the name "OUID" and type 1. The install result, the ID and the latch are static, so
 * all instances share them. bind must have produced a provider before getOuid can return anything
 * but the cached value.
 */
package com.chuanglan.shanyan_sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;

public class OuidProvider implements IdProvider {

    private String servicePackage;

    private String serviceClass;

    private String serviceAction;

    private String interfaceDescriptor;

    private ServiceConnector connection;

    private static boolean installed;

    private static boolean installChecked;

    private static String ouid;

    private String packageName;

    private String signatureHash;

    private static final CountDownLatch bindLatch = new CountDownLatch(1);

    public OuidProvider(String servicePackage, String serviceClass, String serviceAction, String interfaceDescriptor) {
        this.servicePackage = servicePackage;
        this.serviceClass = serviceClass;
        this.serviceAction = serviceAction;
        this.interfaceDescriptor = interfaceDescriptor;
    }

    public String getName() {
        return "OUID";
    }

    @Override
    public boolean isInstalled(Context context) {
        // The cached result is used only after a check has run to the end of this method. The API
        // 28+ branch and the exception branch return without setting installChecked, so on those
        // paths the package manager is asked again on each call.
        if (installChecked) {
            return installed;
        }

        if (context == null || TextUtils.isEmpty(servicePackage)) {
            installed = false;
        } else {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(servicePackage, 0);
                if (Build.VERSION.SDK_INT >= 28) {
                    return packageInfo != null && packageInfo.getLongVersionCode() >=1;
                }
                installed = packageInfo != null && packageInfo.versionCode >= 1;
            } catch (Throwable e) {
                return false;
            }
        }

        installChecked = true;
        return installed;
    }

    public int getType() {
        return 1;
    }

    @Override
    public boolean bind(Context context) {
        if (context == null || TextUtils.isEmpty(servicePackage)) {
            return false;
        }

        // The connector is made once per instance and reused. It shares the static single-count
        // bindLatch, which no longer blocks any later await once counted down.
        if (connection == null) {
            connection = new ServiceConnector(interfaceDescriptor, bindLatch);
        }

        Intent intent = new Intent();
        // Without a class name the intent names only the package and the system resolves the
        // service; with one it targets that exact component. The action is set only when
        // configured.
        if (TextUtils.isEmpty(serviceClass)) {
            intent.setPackage(servicePackage);
        } else {
            intent.setComponent(new ComponentName(servicePackage, serviceClass));
        }
        if (!TextUtils.isEmpty(serviceAction)) {
            intent.setAction(serviceAction);
        }

        return connection.connect(context, intent);
    }

    @Override
    public String getOuid(Context context) {
        // A non-empty ID is cached for all instances. Until bind has produced a provider this
        // returns the current value, which is null before any lookup.
        if (!TextUtils.isEmpty(ouid)) {
            return ouid;
        }

        if (connection == null || connection.getProvider() == null) {
            return ouid;
        }

        try {
            ouid = connection.getProvider().getId(getPackageName(context),
                    getSignatureHash(context), getName(), getType());
            if (!TextUtils.isEmpty(ouid)) {
                // Once an ID arrives the service is unbound, since later calls return the cache.
                // Failures from the remote call are swallowed, and the possibly null value is
                // returned.
                context.unbindService(connection);
            }
        } catch (Throwable e) {

        }

        return ouid;
    }

    public String getPackageName(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = AppInfo.getInstance().getPackageName(context);
        }
        return packageName;
    }

    public String getSignatureHash(Context context) {
        if (TextUtils.isEmpty(signatureHash)) {
            try {
                packageName = getPackageName(context);
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                Signature[] signatures = info.signatures;
                if (signatures != null && signatures.length > 0) {
                    // Only the first signing certificate is hashed. With no signatures or any
                    // exception the hash stays null and is computed again on the next call.
                    byte[] cert = signatures[0].toByteArray();
                    MessageDigest md = MessageDigest.getInstance("SHA1");
                    byte[] publicKey = md.digest(cert);
                    StringBuilder hexString = new StringBuilder();
                    for (byte aPublicKey : publicKey) {
                        // (0xFF & b) | 0x100 lies in 0x100..0x1FF, so toHexString gives three
                        // characters and substring(1, 3) keeps two lowercase hex digits. Example:
                        // 0x0A gives "10a", then "0a".
                        String appendString = Integer.toHexString(0xFF & aPublicKey | 0x100).substring(1, 3);
                        hexString.append(appendString);
                    }
                    signatureHash = hexString.toString();

                }
            } catch (Throwable e) {

            }
        }
        return signatureHash;
    }
}
