package app.scan.media.components.host;

import app.delete.listener.DeleteListener;

/**
 * A screen that hosts the delete dialog, passing itself as the dialog's DeleteListener.
 */
public interface DialogHost extends DeleteListener {
}
