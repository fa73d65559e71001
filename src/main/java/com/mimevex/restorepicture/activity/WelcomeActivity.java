/*
 * Splash and consent screen that decides when the main screen opens. If the app_eula preferences
 * already record acceptance, it shows a spinner and after 5 seconds opens MainActivity for a
 * subscriber or the premium screen for anyone else. In the second case it sets pendingLaunch, so
 * onResume opens MainActivity when the user comes back. Otherwise it shows the continue button and
 * an agreement sentence whose licence and policy titles are clickable spans.
 */
package com.mimevex.restorepicture.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selravik.sub.component.activity.PremiumActivity;

import app.consent.ui.ConsentManager;
import consent.ui.ColorRes;
import app.consent.ui.EulaSpan;
import app.consent.ui.PolicySpan;
import app.billing2.PremiumManager;
import app.resources.ResourceBinder;
import app.ui.activity.listener.ContinueClickListener;

public class WelcomeActivity extends Activity {
    public ResourceBinder resourceHelper;
    public SharedPreferences settings;
    public Button continueButton;
    public TextView agreeText;
    public ProgressBar loadingBar;
    /**
     * Set by ensurePremium when it opens the premium screen. onResume then opens MainActivity on
     * return, whether or not a subscription was bought.
     */
    public boolean pendingLaunch = false;
    /**
     * Carries the delayed launch; onDestroy removes everything queued on it.
     */
    public final Handler launchHandler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.resourceHelper = new ResourceBinder(WelcomeActivity.this);
        setContentView(ResourceBinder.getLayoutResId(this, "zimba_splash_activity"));
        settings = getSharedPreferences("app_eula", MODE_PRIVATE);
        this.continueButton = this.resourceHelper.findViewFromActivity("zimba_btn_continue");
        this.agreeText = this.resourceHelper.findViewFromActivity("zimba_txt_agree");
        this.loadingBar = this.resourceHelper.findViewFromActivity("zimba_loading_bar");
        this.loadingBar.setVisibility(View.GONE);
        this.continueButton.setVisibility(View.GONE);
        this.agreeText.setVisibility(View.GONE);
        // Acceptance is read from user_accept_eula. While it is false, the user stays on this
        // screen with the continue button.
        if (settings.getBoolean("user_accept_eula", false)) {
            scheduleMainLaunch();
        } else {
            this.loadingBar.setVisibility(View.GONE);
            this.continueButton.setVisibility(View.VISIBLE);
            this.agreeText.setVisibility(View.VISIBLE);
            this.continueButton.setOnClickListener(new ContinueClickListener(this));
            if (this.agreeText != null) {
                try {
                    if (ConsentManager.instance.config == null) {
                        throw new InstantiationException("Consent SDK must be init before used");
                    }
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
                // An empty policy URL switches to the consent_agree template, which formats only
                // the policy title, and the licence span is skipped.
                boolean emptyPol = TextUtils.isEmpty(ConsentManager.instance.config.policyUrl);
                String EULA = getResources().getString(this.resourceHelper.getStringResId(this, "consent_end_user_license_agreement_title")).trim();
                String POL = getResources().getString(this.resourceHelper.getStringResId(this, "consent_privacy_policy_title")).trim();
                String wAgreeMsg = String.format(getResources().getString(this.resourceHelper.getStringResId(this, "consent_agree_w_uela")), EULA, POL);
                if (emptyPol) {
                    wAgreeMsg = String.format(getResources().getString(this.resourceHelper.getStringResId(this, "consent_agree")), POL);
                }
                // Each span covers the first occurrence of its title in the formatted message, so
                // each title must appear in its template's output.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(wAgreeMsg);
                if (!emptyPol) {
                    spannableStringBuilder.setSpan(new EulaSpan(getResources().getColor(ColorRes.colorAccent),
                                    getResources().getColor(ColorRes.colorPrimaryDark), true, this),
                            spannableStringBuilder.toString().indexOf(EULA),
                            spannableStringBuilder.toString().indexOf(EULA) + EULA.length(), 0);
                }
                spannableStringBuilder.setSpan(new PolicySpan(getResources().getColor(ColorRes.colorAccent),
                                getResources().getColor(ColorRes.colorPrimaryDark), true, this),
                        spannableStringBuilder.toString().indexOf(POL),
                        spannableStringBuilder.toString().indexOf(POL) + POL.length(), 0);
                // LinkMovementMethod lets the clickable spans receive taps. A transparent highlight
                // leaves a tapped link unshaded.
                this.agreeText.setMovementMethod(LinkMovementMethod.getInstance());
                this.agreeText.setHighlightColor(Color.TRANSPARENT);
                this.agreeText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.pendingLaunch) {
            try {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true for a subscriber. Otherwise it opens the premium screen tagged splash, sets
     * pendingLaunch and returns false, so the launch happens in onResume instead.
     */
    public boolean ensurePremium() {
        if (PremiumManager.getInstance(this).isSubscribed()) {
            return true;
        }
        PremiumActivity.launchPremium(this, "splash", "");
        this.pendingLaunch = true;
        return false;
    }

    /**
     * Hides the consent controls, shows the spinner and checks the subscription only after 5000
     * ms.
     */
    public void scheduleMainLaunch() {
        this.loadingBar.setVisibility(View.VISIBLE);
        this.continueButton.setVisibility(View.GONE);
        this.agreeText.setVisibility(View.GONE);
        launchHandler.postDelayed(new Runnable() {
            public void run() {
                if (ensurePremium()) {
                    launchMain();
                }
            }
        }, 5000);
    }

    @Override
    public void onDestroy() {
        // A screen left before the 5 seconds pass launches nothing.
        launchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * finish removes the splash screen from the back stack, so Back from MainActivity does not
     * return here; if the start fails, the error is only logged.
     */
    public void launchMain() {
        try {
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
