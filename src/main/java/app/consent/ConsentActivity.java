/*
 * Loads a policy or licence url in a WebView under a bar styled from intent extras. The title
 * comes from the title extra, or else is chosen by the type extra. Each colour, icon and size
 * extra is a resource id. ConsentWebViewClient is given this activity, and showFallback hands the
 * url to an outside viewer and closes the screen.
 */
package app.consent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hd.digdeep.restorepictures.R;

import app.consent.ui.ConsentConfig;
import app.consent.ui.ConsentWebViewClient;
import app.consent.ui.FinishClickListener;

/**
 * Shows a policy or EULA page under a coloured bar. Extras missing from the intent fall back to
 * the ConsentConfig.Builder defaults.
 */
public class ConsentActivity extends Activity {
    public WebView webView;
    public View progressView;
    public View errorView;
    /**
     * Read from the intent in onCreate; showFallback opens this same url.
     */
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consent_activity);
        ConsentConfig.Builder defaults = new ConsentConfig.Builder();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        // Without a title extra, type "eula" picks the licence title, and any other or missing
        // type picks the privacy policy title.
        if (title == null) {
            title = getString("eula".equals(intent.getStringExtra("type"))
                    ? R.string.consent_end_user_license_agreement_title : R.string.consent_privacy_policy_title);
        }

        // The extras hold colour resource ids, which getColor resolves here; a missing extra uses
        // the builder's default id.
        findViewById(R.id.consent_action_bar).setBackgroundColor(
                getResources().getColor(intent.getIntExtra("action_bar_color_res", defaults.actionBarColorRes)));
        ImageView back = findViewById(R.id.consent_back);
        back.setImageResource(intent.getIntExtra("back_icon_res", defaults.backIconRes));
        back.setOnClickListener(new FinishClickListener(this));
        TextView titleView = findViewById(R.id.consent_title);
        titleView.setText(title);
        titleView.setTextColor(getResources().getColor(intent.getIntExtra("title_color_res", defaults.titleColorRes)));
        // getDimension already returns pixels, so the size is set in px units to avoid scaling it
        // a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                intent.getIntExtra("title_text_size_res", defaults.titleTextSizeRes)));

        progressView = findViewById(R.id.consent_progress);
        errorView = findViewById(R.id.consent_error);
        webView = findViewById(R.id.consent_web_view);
        // The client hides the pages' header and footer with a script.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ConsentWebViewClient(this));
        webView.loadUrl(url);
    }

    /**
     * Used when the error page cannot be shown: an outside viewer gets the url instead.
     */
    public static void showFallback(ConsentActivity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // finish closes this screen once the viewer has been asked to open the url.
        activity.finish();
    }
}
