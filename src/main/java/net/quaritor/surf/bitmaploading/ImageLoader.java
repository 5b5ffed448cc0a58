package net.quaritor.surf.bitmaploading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;
import net.quaritor.surf.guice.InjectorProvider;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.models.ThemeColors;
import net.quaritor.surf.storage.cache.CacheImageDao;
import net.quaritor.surf.utils.BookmarkUtils;
import net.quaritor.surf.utils.CommonUtils;
import net.quaritor.surf.utils.ViewUtility;

public class ImageLoader {
    ExecutorService executor;
    /**
     * Created without a Looper argument, so it posts to the thread that constructed the loader;
     * DisplayTask changes views and runs there.
     */
    Handler handler = new Handler();
    @Inject
    private AppSettings imageModel;
    /**
     * Weak keys let views that are no longer referenced drop out. The synchronized wrapper is
     * needed because pool threads read the map while callers write to it.
     */
    private Map<ImageView, String> pendingUrls = Collections.synchronizedMap(new WeakHashMap<>());
    private Context context;
    private CacheImageDao cache;
    private int placeholderResId;
    private ThemeColors settings;
    private final Logger logger = LoggerHolder.INSTANCE.getLogger();


    public ImageLoader(Context context, CacheImageDao cache, int placeholderResId) {
        this.context = context;
        this.cache = cache;
        this.placeholderResId = placeholderResId;

        executor = Executors.newFixedThreadPool(5);
        InjectorProvider.getInstance().getInjector().injectMembers(this);
        settings = CommonUtils.getBrandingOrDefault(imageModel);
    }

    private void submitLoad(String url, ImageView imageView) {
        ImageRequest request = new ImageRequest(url, imageView);
        executor.submit(new LoadTask(request));
    }

    public void displayImage(String url, ImageView imageView) {
        if (url != null && url.startsWith("file://")) {
            imageView.setImageResource(placeholderResId);
            imageView.setColorFilter(settings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);
            return;
        }

        // Recorded before submitting so the task sees its own URL as current. A null url is stored
        // as null, which isStale treats as stale, so only the placeholder remains.
        pendingUrls.put(imageView, url);
        submitLoad(url, imageView);
        imageView.setImageResource(placeholderResId);
    }


    private class ImageRequest {
        public String url;
        public ImageView view;

        public ImageRequest(String url, ImageView view) {
            this.url = url;
            this.view = view;
        }
    }

    /**
     * Stale when the view now wants a different URL or none. For example, a view asked for "a" and
     * then "b" maps to "b", so the task for "a" is dropped.
     */
    boolean isStale(ImageRequest photoToLoad) {
        String curUrl = pendingUrls.get(photoToLoad.view);
        return curUrl == null || !curUrl.equals(photoToLoad.url);
    }


    class LoadTask implements Runnable {
        ImageRequest request;

        LoadTask(ImageRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            try {
                if (isStale(request)) {
                    return;
                }
                // Anything thrown by the lookup or the decode lands in the catch below, which
                // posts the tinted placeholder to the handler thread and logs.
                Bitmap bitmap = BookmarkUtils.getInstance(context).decodeBitmap(cache.findCacheImage(ViewUtility.extractHost(request.url, true)).getBytes());


                // Checked again because the view may have been given a new URL while the bitmap
                // was decoding.
                if (isStale(request)) {
                    return;
                }

                DisplayTask displayTask = new DisplayTask(bitmap, request);
                handler.post(displayTask);
            } catch (Throwable t) {
                handler.post(new DisplayTask(null, request));
                logger.error("[" + ImageLoader.class.getSimpleName() + "][ImageLoadingRunner][run] Error occur", t);
            }
        }
    }

    class DisplayTask implements Runnable {
        Bitmap bitmap;
        ImageRequest request;

        public DisplayTask(Bitmap bitmap, ImageRequest request) {
            this.bitmap = bitmap;
            this.request = request;
        }

        @Override
        public void run() {
            // Last check, on the handler thread, right before the view is changed, since a newer
            // request may have arrived after posting.
            if (isStale(request)) {
                return;
            }

            if (bitmap != null) {
                request.view.setImageBitmap(bitmap);
                // A transparent SRC_ATOP filter leaves the bitmap's colors unchanged and replaces
                // the tint a placeholder may have left.
                request.view.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
            } else {
                request.view.setImageResource(placeholderResId);
                request.view.setColorFilter(settings.getTabBarColor(), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
