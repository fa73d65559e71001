/*
 * Shows a message with a single done control. Tapping it dismisses the dialog and opens the system
 * app-details settings page for the app, with the outcome delivered through
 * startActivityForResult. The callback passed in must be a SettingsRequest, which supplies the
 * activity and the request code.
 */
package app.files;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hd.digdeep.restorepictures.R;

public class SettingsDialog extends Dialog implements View.OnClickListener {
    public SettingsCallback callback;

    public SettingsDialog(Context mContext, String content, SettingsCallback callback){
        super(mContext);
        // The layout is set in the constructor, so findViewById already works here, before the
        // dialog is shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        findViewById(R.id.tv_done).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        this.callback = callback;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
        case R.id.tv_done:
            dismiss();
            // Any other SettingsCallback implementation would throw ClassCastException here.
            SettingsRequest request = (SettingsRequest) callback;
            // Opens the app's system settings page
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The package: URI selects which app's details page opens, here the requesting
            // activity's own package.
            localIntent.setData(Uri.parse("package:" + request.activity.getPackageName()));
            // When the user returns, the result comes back to that activity's onActivityResult
            // under requestCode.
            request.activity.startActivityForResult(localIntent, request.requestCode);
        }
    }
    /**
     * Empty marker type; onClick only works with its SettingsRequest implementation.
     */
    public interface SettingsCallback {
    }
}
