/*
 * Lazily opens the private "premium" SharedPreferences through the PremiumManager subclass's app
 * context and caches it after first use.
 */
package app.billing2;

import android.content.SharedPreferences;

public abstract class PreferencesHolder {

    public SharedPreferences prefs;

    public final SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = ((PremiumManager)this).appContext.getSharedPreferences("premium", 0);
        }
        return prefs;
    }
}
