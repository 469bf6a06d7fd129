// Stand-in for the PdfViewPager library (es.voghdev.pdfviewpager): renders each page of a local PDF with android.graphics.pdf.PdfRenderer.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.IOException;

/**
 * One page of the PDF file per pager item, each drawn to a bitmap the width of the pager (or of
 * the screen before the pager is measured). A file that cannot be opened gives zero pages.
 */
public class PDFPagerAdapter extends PagerAdapter {

    private static final String TAG = "PDFPagerAdapter";

    private final Context context;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    public PDFPagerAdapter(Context context, String pdfPath) {
        this.context = context;
        try {
            descriptor = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open " + pdfPath, e);
            closeQuietly();
        }
    }

    @Override
    public int getCount() {
        synchronized (this) {
            return renderer == null ? 0 : renderer.getPageCount();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page here is a plain ImageView with no pinch zoom, unlike the library's
        // PDFPagerAdapter, which inflates its own page layout and attaches PhotoView zooming to
        // each page's image.
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        Bitmap bitmap = renderPage(position, container.getWidth());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        container.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    private Bitmap renderPage(int position, int width) {
        synchronized (this) {
            if (renderer == null || position < 0 || position >= renderer.getPageCount()) {
                return null;
            }
            if (width <= 0) {
                width = context.getResources().getDisplayMetrics().widthPixels;
            }
            if (width <= 0) {
                width = 1080;
            }
            PdfRenderer.Page page = null;
            try {
                page = renderer.openPage(position);
                int pageWidth = Math.max(1, page.getWidth());
                int height = Math.max(1, (int) ((long) width * page.getHeight() / pageWidth));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            } catch (RuntimeException e) {
                Log.e(TAG, "cannot render page " + position, e);
                return null;
            } finally {
                if (page != null) {
                    try {
                        page.close();
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Releases the renderer and the file; the adapter shows no pages afterwards. */
    public void close() {
        closeQuietly();
        notifyDataSetChanged();
    }

    private void closeQuietly() {
        synchronized (this) {
            if (renderer != null) {
                try {
                    renderer.close();
                } catch (RuntimeException ignored) {
                }
                renderer = null;
            }
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
                descriptor = null;
            }
        }
    }
}
