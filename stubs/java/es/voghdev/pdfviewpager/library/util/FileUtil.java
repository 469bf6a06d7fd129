// Stand-in for the PdfViewPager library (es.voghdev.pdfviewpager): file-name helper.
package es.voghdev.pdfviewpager.library.util;

/** File-name helper for downloads. */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * The last path segment of the URL, without query or fragment, e.g.
     * "http://h/a/book.pdf?x=1" gives "book.pdf". A URL with no usable segment gives "download.pdf".
     */
    public static String extractFileNameFromURL(String url) {
        if (url == null) {
            return "download.pdf";
        }
        String s = url;
        int cut = s.indexOf('#');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        cut = s.indexOf('?');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        int slash = s.lastIndexOf('/');
        if (scheme >= 0 && slash < 0) {
            return "download.pdf";
        }
        String name = slash >= 0 ? s.substring(slash + 1) : s;
        if (name.isEmpty()) {
            return "download.pdf";
        }
        return name;
    }
}
