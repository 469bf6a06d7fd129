// Stand-in for the PdfViewPager library (es.voghdev.pdfviewpager): a ViewPager that shows the pages of a PDFPagerAdapter.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** A plain ViewPager; the pages come from {@link es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter}. */
public class PDFViewPager extends ViewPager {

    public PDFViewPager(Context context) {
        super(context);
    }

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
