/*
 * Copies the contents of one directory into another, descending into subfolders, and copies single
 * files byte by byte. copy lists the source folder, creates the target folder when it is missing,
 * and sends each entry either back into copy or to copyFile; it returns false if any entry fails.
 */
package com.nortator.games.sdk.commonutils.fit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件复制
 */
public class FileUtils {

    /**
     * 复制文件夹内的文件
     */
    public static boolean copy(String fromFile, String toFile) {
        try {
            File root = new File(fromFile);
            if (!root.exists()) {
                return false;
            }

            // listFiles returns null when the path is not a directory or cannot be read, so
            // passing a plain file path returns false without copying anything.
            File[] currentFiles = root.listFiles();
            if (currentFiles == null) {
                return false;
            }

            File targetDir = new File(toFile);
            //create the folder if not exists
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            boolean success = true;
            for (File currentFile : currentFiles) {
                if (currentFile.isDirectory()) {
                    // The result of the recursive call is kept, so a failed subfolder copy
                    // makes the outer call return false.
                    if (!copy(currentFile.getPath() + "/", new File(targetDir, currentFile.getName()).getPath() + "/")) {
                        success = false;
                    }
                } else {
                    if (!copyFile(currentFile, targetDir)) {
                        success = false;
                    }
                }
            }
            return success;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 文件拷贝
     */
    public static boolean copyFile(File from, File to) {

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(from);

            // The target is the given folder plus the source file's own name, so copying "a/b.txt"
            // into "c" writes "c/b.txt"; an existing file with that name is truncated and
            // overwritten.
            fos = new FileOutputStream(to + File.separator + from.getName());
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, so the loop stops there and writes only the bytes
            // actually read into the 1024-byte buffer.
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Close errors are only printed, so they do not change the true result once the copy loop
        // has finished.
        return true;
    }

}
