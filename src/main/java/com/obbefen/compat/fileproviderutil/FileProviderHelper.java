package com.obbefen.compat.fileproviderutil;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uri of an app file that another app (the mail app of the feedback) may read. From Android 7 a
 * file:// Uri may not leave the app, so the app's FileProvider (authority "<package>.fileprovider",
 * paths in res/xml/file_paths.xml) hands out a content:// Uri; older systems get the file Uri.
 */
public class FileProviderHelper {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
