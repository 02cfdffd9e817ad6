/* Stand-in for PdfViewPager's FileUtil: the file name a remote PDF is saved under. */
package es.voghdev.pdfviewpager.library.util;

public final class FileUtil {
    private FileUtil() {
    }

    /** Last path segment of the URL, without query or fragment ("" for null). */
    public static String extractFileNameFromURL(String url) {
        if (url == null) {
            return "";
        }
        String s = url;
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        int h = s.indexOf('#');
        if (h >= 0) {
            s = s.substring(0, h);
        }
        return s.substring(s.lastIndexOf('/') + 1);
    }
}
