/*
 * Resolves and creates the SDK's database directory, on external storage when it is mounted and in
 * the app cache directory otherwise. setContext must be called before the first getDatabaseDir.
 * createFile makes an empty file on demand.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SdkFiles {

    private static Context appContext;
    private static final String separator = File.separator;

    private static File databaseDir = null;

    private static File getStorageDir(Context context, String storageDir) {
        File dataDir;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dataDir = new File(context.getCacheDir(), storageDir);
        } else {
            dataDir = new File(Environment.getExternalStorageDirectory(), storageDir);
        }
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir;
    }

    /**
     * The file is created only if absent. Failures are printed and the File is still returned, so
     * its existence is not guaranteed.
     */
    public static File createFile(File rootDir, String fileName) {
        File file = new File(rootDir, fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }





    private static String getFolderName(){
        String folderName="cl_jm_file";
        return folderName;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static File getDatabaseDir() {
        if (databaseDir == null) {
            // The path cl_jm_file/database is resolved against the root chosen on the first call
            // and then cached, so later storage-state changes do not move it.
            databaseDir = getStorageDir(appContext, getFolderName() + separator + "database");
        }
        return databaseDir;
    }


}
