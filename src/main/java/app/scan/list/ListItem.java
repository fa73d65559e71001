/*
 * Base row type: getViewType returns 0 for date headers and 1 for files, and the adapter picks the
 * holder from it.
 */
package app.scan.list;

import java.io.Serializable;

public abstract class ListItem implements Serializable {
    public abstract int getViewType();
}
