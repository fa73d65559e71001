/*
 * Holds one recovered file as a grid row: its type, path, display name, extension, timestamp and
 * preformatted size text, plus a selection flag that clicks toggle.
 */
package app.scan.list;

import java.io.Serializable;

public class MediaFile extends ListItem implements Serializable {
    public enum MediaType {
        Image,
        Video,
        Audio
    };

    public MediaType type;
    public String path;
    public String displayName;
    public String extension;
    public long timestamp;
    public String sizeText;
    public boolean selected = false;

    @Override
    public int getViewType() {
        return 1;
    }

    // constructor
    public MediaFile(MediaType type, String path, String displayName, String extension, long timestamp, String sizeText) {
        this.type = type;
        this.path = path;
        this.displayName = displayName;
        this.extension = extension;
        this.timestamp = timestamp;
        this.sizeText = sizeText;
    }

    /**
     * Two files are equal when their paths match, so list remove and contains find rows by path,
     * not by identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MediaFile) {
            return this.path.equals(((MediaFile) obj).path);
        }
        return false;
    }
}
