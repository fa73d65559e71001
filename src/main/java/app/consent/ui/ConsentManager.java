/*
 * Keeps the consent configuration, replacing a null one with a default-built ConsentConfig, plus a
 * weak Context reference; the link spans read config through the static instance.
 */
package app.consent.ui;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ConsentManager {
    public WeakReference<Context> contextRef;
    public ConsentConfig config;
    public volatile static ConsentManager instance = null;

    public ConsentManager(Context context, ConsentConfig config){
        this.contextRef = new WeakReference<Context>(context);
        if(config == null){
            config = new ConsentConfig(new ConsentConfig.Builder());
        }
        this.config = config;
    }
}
