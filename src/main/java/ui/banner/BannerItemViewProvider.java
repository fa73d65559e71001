package ui.banner;

import android.content.Context;

/**
 * Fills one banner page view with its data item.
 */
public interface BannerItemViewProvider<T, V> {
    void bindView(Context context, T itemData, V view);
}
