/*
 * A confirmation screen shown after a subscription purchase. The OK button and the close view both
 * get this activity as their click listener, with their ids resolved by name through
 * ResourceBinder.
 */
package com.selravik.sub.component.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.resources.ResourceBinder;

public class PremiumSuccessDialog extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceBinder.getLayoutResId(this, "zimba_iab_congrate"));

        findViewById(ResourceBinder.getIdResId(this, "zimba_ok_btn")).setOnClickListener(this);
        findViewById(ResourceBinder.getIdResId(this, "zimba_dialog_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both registered views close the screen, so no check of the clicked view's id is needed.
        finish();
    }
}
