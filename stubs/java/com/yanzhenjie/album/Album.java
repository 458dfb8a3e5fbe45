/*
 * Stand-in for Album 1.0.x's static calls (not served by any registry in this shape): opens the system's image
 * picker with a square crop asked for, and turns its answer into the picked image's file path.
 */
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Album {

    private static Activity lastActivity;

    public static void startAlbumWithCrop(Activity activity, ArrayList<String> checked, int requestCode, int toolbarColor, int statusBarColor) {
        lastActivity = activity;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<String> parseResult(Intent data) {
        List<String> paths = new ArrayList<>();
        Uri uri = data == null ? null : data.getData();
        if (uri == null) return paths;
        if ("file".equals(uri.getScheme())) {
            paths.add(uri.getPath());
            return paths;
        }
        String[] column = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = lastActivity.getContentResolver().query(uri, column, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                paths.add(cursor.getString(0));
                return paths;
            }
        } catch (Exception ignored) {
        }
        // A content URI without a file behind it is copied into the cache, so that a path can be handed on.
        File copy = new File(lastActivity.getCacheDir(), "album_" + System.currentTimeMillis() + ".png");
        try (InputStream in = lastActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            paths.add(copy.getPath());
        } catch (Exception ignored) {
        }
        return paths;
    }
}
