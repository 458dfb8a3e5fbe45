/*
 * Runs on the IntentService worker thread and streams the url extra into cache/apk/<name>.apk. On
 * success it opens the system installer through a FileProvider content URI. Any failure deletes
 * the partial file and returns without launching anything.
 */
package com.quanoto.apkupdate;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包到应用缓存目录，完成后打开安装界面
 */
public class DownloadService extends IntentService {

    static final String EXTRA_URL = "url";
    static final String EXTRA_NAME = "name";

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        File dir = new File(getCacheDir(), "apk");
        dir.mkdirs();
        // A null name extra yields null.apk, and an existing file with the same name is
        // overwritten.
        File apk = new File(dir, intent.getStringExtra(EXTRA_NAME) + ".apk");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(intent.getStringExtra(EXTRA_URL)).openConnection();
            // Both streams are closed before the finally block disconnects the connection.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e("DownloadService", "download failed: " + e);
            apk.delete();
            return;
        }
        // The authority must match a provider declared as the package name plus .fileprovider, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a service, and the read grant lets the
        // installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }
}
