// Stand-in for the PdfViewPager library (es.voghdev.pdfviewpager): the remote-file download contract.
package es.voghdev.pdfviewpager.library.remote;

/** Downloads a URL to a local path and reports through a {@link Listener}. */
public interface DownloadFile {

    void download(String url, String destinationPath);

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
