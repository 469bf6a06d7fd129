// Stand-in for the PdfViewPager library (es.voghdev.pdfviewpager): downloads with HttpURLConnection on a background thread.
package es.voghdev.pdfviewpager.library.remote;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Each download runs on its own thread. The body goes to a temporary file beside the destination,
 * which replaces the destination once complete. Listener callbacks are posted to the given
 * Handler: onProgressUpdate(bytes so far, total bytes or -1 when unknown) at most once per
 * percent, then onSuccess(url, destinationPath) or onFailure(exception).
 */
public class DownloadFileUrlConnectionImpl implements DownloadFile {

    private static final int TIMEOUT_MS = 15000;
    private static final int BUFFER_SIZE = 8192;

    private final Context context;
    private final Handler uiHandler;
    private final Listener listener;

    public DownloadFileUrlConnectionImpl(Context context, Handler uiHandler, Listener listener) {
        this.context = context;
        this.uiHandler = uiHandler;
        this.listener = listener;
    }

    @Override
    public void download(final String url, final String destinationPath) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, destinationPath);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(url, destinationPath);
                            }
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFailure(e);
                            }
                        }
                    });
                }
            }
        }, "pdf-download");
        thread.setDaemon(true);
        thread.start();
    }

    private void fetch(String url, String destinationPath) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new IOException("no url to download");
        }
        if (destinationPath == null || destinationPath.isEmpty()) {
            throw new IOException("no destination path");
        }
        File destination = new File(destinationPath);
        File parent = destination.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new IOException("cannot create " + parent);
        }
        File partial = new File(destination.getPath() + ".part");
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) connection;
                http.setInstanceFollowRedirects(true);
                int code = http.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
            }
            final int total = connection.getContentLength();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int done = 0;
                int lastReported = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int step = total > 0 ? (int) (100L * done / total) : done / (64 * 1024);
                    if (step != lastReported) {
                        lastReported = step;
                        final int progress = done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onProgressUpdate(progress, total);
                                }
                            }
                        });
                    }
                }
            }
            if (destination.exists() && !destination.delete()) {
                throw new IOException("cannot replace " + destination);
            }
            if (!partial.renameTo(destination)) {
                throw new IOException("cannot move download to " + destination);
            }
        } finally {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            if (partial.exists()) {
                partial.delete();
            }
        }
    }

    private void post(Runnable runnable) {
        if (uiHandler != null) {
            uiHandler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
