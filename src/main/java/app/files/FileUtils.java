/*
 * Static file helpers: a byte copy that notifies the media scanner about the new copy, and a MIME
 * lookup by file extension that isMediaFile uses to accept image, video and audio files.
 */
package app.files;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static void copyFile(File input, File output, Context context) throws IOException {
        // A missing source returns quietly, with no copy and no broadcast. A missing output
        // directory makes FileOutputStream throw, and that exception reaches the caller.
        if (!input.exists()) return;
        try (FileInputStream inStream = new FileInputStream(input)) {
            // Open FileOutputStream
            try (FileOutputStream outStream = new FileOutputStream(output)) {
                // Transfer bytes
                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of stream, which ends the loop. The last chunk may be
                // shorter than 1024 bytes, so only the bytes actually read are written.
                while ((read = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, read);
                }
            }
        }
        // Sent only after both streams are closed, so the scanner sees the complete file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(output));
        context.sendBroadcast(intent);
    }
    public static String getMimeType(String url) {
        // The extension is taken from the path text alone, and an unknown extension yields null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
    public static boolean isMediaFile(File file) {
        String mimetype = getMimeType(file.getAbsolutePath());
        // For example, a .jpg path maps to image/jpeg and passes, while a .txt path maps to
        // text/plain and fails. A null type fails too.
        return mimetype != null && (mimetype.contains("image/") || mimetype.contains("video/") || mimetype.contains("audio/"));
    }
}
