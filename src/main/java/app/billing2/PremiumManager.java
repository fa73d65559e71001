package app.billing2;

import android.content.Context;
import android.util.Log;

/**
 * Class for determining and setting whether user has premium
 * and/or subscription.
 */
public class PremiumManager extends PreferencesHolder {

    /**
     * Preference key for the subscription flag. Renaming it loses stored status.
     */
    private static final String K_PS = "k_ps";

    public static PremiumManager instance;

    public Context appContext;


    /**
     * @return true if user is subscribed for premium; false--otherwise.
     */
    public boolean isSubscribed() {
        // Returns false until a status has been stored.
        boolean isSubscribed = getPrefs().getBoolean(K_PS, false);
        Log.i("PremiumConfig", "isSubscribed: " + isSubscribed);
        return isSubscribed;
    }

    /**
     * Set user's subscription status
     */
    public void setSubscribed(boolean status) {
        // apply() updates memory at once and writes to disk in the background.
        getPrefs().edit().putBoolean(K_PS, status).apply();
    }

    public PremiumManager(Context context) {
        Context app = context.getApplicationContext();
        // Keeps the application context so the singleton does not retain a shorter-lived one.
        appContext = app == null ? context : app;
    }

    /* access only after an instance has been created with getInstance */
    public static PremiumManager requireInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new NullPointerException("Create an instance first, plz!");
        }
    }

    public static PremiumManager getInstance(Context context) {
        // Only the first call's context is used. Later contexts are ignored.
        if (instance == null) {
            synchronized (PremiumManager.class) {
                if (instance == null) {
                    instance = new PremiumManager(context);
                }
            }
        }
        return instance;
    }
}
