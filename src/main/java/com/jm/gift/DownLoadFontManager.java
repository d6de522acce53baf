package com.jm.gift;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads font files with the system's DownloadManager into the app's external Downloads folder,
 * where MainActivity and FontAdapter look for them; DownloadManager broadcasts
 * ACTION_DOWNLOAD_COMPLETE when a file is there.
 */
public class DownLoadFontManager {

    private static final DownLoadFontManager instance = new DownLoadFontManager();

    public static DownLoadFontManager getInstance() {
        return instance;
    }

    public void download(Context context, String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
