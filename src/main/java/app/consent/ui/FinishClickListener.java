/*
 * Click listener that finishes the ConsentActivity passed to its constructor, whatever view was
 * clicked.
 */
package app.consent.ui;

import android.view.View;

import app.consent.ConsentActivity;

public class FinishClickListener implements View.OnClickListener {

        public final ConsentActivity activity;

        public FinishClickListener(ConsentActivity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
