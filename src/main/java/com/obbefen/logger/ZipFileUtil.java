/*
 * Packs one source file into a new zip, AES-encrypted when the log zip password setting is not
 * empty, and reports success as a boolean.
 */
package com.obbefen.logger;

import android.text.TextUtils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;

/**
 * Zips one file into a zip protected by the password set under Settings.LOG_ZIP_FILE_PWD.
 */
class ZipFileUtil {

    public static boolean zip(String zipFile, String srcFile) {
        // An empty name or a missing source returns false before anything is written.
        if (TextUtils.isEmpty(zipFile) || TextUtils.isEmpty(srcFile) || !new File(srcFile).exists()) {
            return false;
        }
        String password = Settings.getString(Settings.LOG_ZIP_FILE_PWD);
        try {
            File target = new File(zipFile);
            // An old zip is deleted first so the result holds only this file instead of adding to
            // it.
            if (target.exists()) {
                target.delete();
            }
            ZipParameters parameters = new ZipParameters();
            ZipFile zip;
            if (TextUtils.isEmpty(password)) {
                zip = new ZipFile(target);
            } else {
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(EncryptionMethod.AES);
                zip = new ZipFile(target, password.toCharArray());
            }
            zip.addFile(new File(srcFile), parameters);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
