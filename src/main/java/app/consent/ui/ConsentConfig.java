/*
 * Holds the URLs and styling values for the consent screen and turns them into an Intent that
 * starts ConsentActivity. A Builder fills in default styling values from ConsentDrawables,
 * ConsentColors and ConsentDimens. The constructor copies every Builder field, and createIntent
 * picks which URL to send from the requested type.
 */
package app.consent.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.consent.ConsentActivity;

public class ConsentConfig {

    public String policyUrl;
    public String eulaUrl;
    public int actionBarColorRes ;
    public int titleTextSizeRes;
    public int backIconRes;
    public int titleColorRes;


    public ConsentConfig(Builder builder){
        policyUrl = builder.policyUrl;
        eulaUrl = builder.eulaUrl;
        actionBarColorRes = builder.actionBarColorRes;
        titleTextSizeRes = builder.titleTextSizeRes;
        backIconRes = builder.backIconRes;
        titleColorRes = builder.titleColorRes;
    }


    /**
     * A null, empty or "policy" type sends policyUrl tagged "policy"; every other value, e.g.
     * "eula" or "terms", sends eulaUrl tagged "eula".
     */
    public Intent createIntent(Context context, String type) {

        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a Context that is not an
        // Activity.
        Intent intent = new Intent(context, ConsentActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("back_icon_res", backIconRes)
                .putExtra("action_bar_color_res", actionBarColorRes)
                .putExtra("title_color_res", titleColorRes)
                .putExtra("title_text_size_res", titleTextSizeRes);

        if(!TextUtils.isEmpty(type) && !"policy".equals(type)){
            intent.putExtra("url", eulaUrl);
            intent.putExtra("type", "eula");
        }else {
            intent.putExtra("url", policyUrl);
            intent.putExtra("type", "policy");
        }

        return intent;
    }

    /**
     * Builder for {@link ConsentConfig}
     */
    public static final class Builder {

        public String policyUrl = "";
        public String eulaUrl = "";
        public int actionBarColorRes;
        public int backIconRes;
        public int titleColorRes;
        public int titleTextSizeRes;

        /**
         * Styling defaults are set here, so a Builder passed on unchanged still yields a full set
         * of styling values.
         */
        public Builder(){
            backIconRes = ConsentDrawables.consent_ic_back;
            actionBarColorRes = ConsentColors.consent_action_bar_color;
            titleColorRes  = ConsentColors.consent_action_bar_title_color;
            titleTextSizeRes = ConsentDimens.consent_action_bar_title_text_size;
        }
    }
}
