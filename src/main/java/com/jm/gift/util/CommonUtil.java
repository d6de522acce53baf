package com.jm.gift.util;

import android.os.Environment;

import java.io.File;

public class CommonUtil {

    /**
     * The folder the cards are saved in, made when missing; null when there is no usable storage.
     */
    public static File getSaveImagePath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gift");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
