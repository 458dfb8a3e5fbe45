/*
 * Shows network images in ImageViews. display sets any placeholder, records the URL in the view's
 * tag and hands the work to a three-thread pool. There, getBitmap downloads and decodes through a
 * byte-bounded cache keyed by URL, and shape optionally clips the result. The main thread then
 * sets the image only if the tag still names that URL. The loader is a lazily created singleton.
 */
package com.quanoto.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：先显示占位图，后台下载解码，按需裁成圆形或圆角后显示
 */
public class ImageLoader {

    private static volatile ImageLoader instance;
    private final Context context;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The budget is in bytes because sizeOf returns byte counts: 8 MiB is 8,388,608 bytes, about
     * eight decoded 500x500 ARGB_8888 images at 1,000,000 bytes each. Entries are unshaped
     * bitmaps, so circle and rounded views of one URL share an entry.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ImageLoader(Context context) {
        // Keeping the application context stops the singleton from holding on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null)
                    instance = new ImageLoader(context);
            }
        }
        return instance;
    }

    public void displayByUrl(ImageView imageView, String url, Object listener) {
        display(imageView, url, 0, 0);
    }

    public void displayByUrl(ImageView imageView, String url, int placeholder, Object listener) {
        display(imageView, url, placeholder, 0);
    }

    public void displayByRes(ImageView imageView, int resId, Object listener) {
        imageView.setImageResource(resId);
    }

    public void displayCircle(ImageView imageView, String url, Object listener) {
        display(imageView, url, 0, -1);
    }

    public void displayCircle(ImageView imageView, String url, int placeholder, Object listener) {
        display(imageView, url, placeholder, -1);
    }

    public void displayRound(ImageView imageView, String url, int radius, Object listener) {
        display(imageView, url, 0, radius);
    }

    /**
     * 同步获取图片，须在非主线程调用
     */
    public Bitmap getBitmap(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        Bitmap bitmap = cache.get(url);
        if (bitmap != null)
            return bitmap;
        try {
            // On a cache miss the whole body is buffered and then decoded at once. Any exception,
            // such as an error status raised by getInputStream, yields null.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
        // Only decoded images are cached, so a failed URL is fetched again next time.
        if (bitmap != null)
            cache.put(url, bitmap);
        return bitmap;
    }

    /**
     * @param corner 0 原图，-1 圆形，其他为圆角半径（dp）
     */
    private void display(final ImageView imageView, final String url, int placeholder, final int corner) {
        if (placeholder != 0)
            imageView.setImageResource(placeholder);
        // The tag, keyed by the view's id, holds the latest URL asked for this view. A result is
        // applied only if it still matches, so a view rebound to another URL ignores the older
        // download. An empty URL still replaces the tag, which drops any pending result.
        imageView.setTag(imageView.getId(), url);
        if (TextUtils.isEmpty(url))
            return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getBitmap(url);
                // Shaping runs off the main thread; a null download or corner 0 passes through
                // unchanged.
                final Bitmap shaped = bitmap == null || corner == 0 ? bitmap : shape(bitmap, corner);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (shaped != null && url.equals(imageView.getTag(imageView.getId())))
                            imageView.setImageBitmap(shaped);
                    }
                });
            }
        });
    }

    private Bitmap shape(Bitmap source, int corner) {
        // Any negative corner gives a circle of side min(width, height), anchored at the top-left:
        // a 400x300 source gives a 300x300 circle over its left 300 columns.
        int size = Math.min(source.getWidth(), source.getHeight());
        int width = corner < 0 ? size : source.getWidth();
        int height = corner < 0 ? size : source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(output);
        if (corner < 0) {
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        } else {
            // Corner is in dp: 8 at density 3.0 gives 24-pixel corners.
            float radius = corner * context.getResources().getDisplayMetrics().density;
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        }
        return output;
    }
}
