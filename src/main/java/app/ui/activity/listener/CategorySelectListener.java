package app.ui.activity.listener;

import android.view.View;
import android.widget.AdapterView;

import com.mimevex.restorepicture.activity.ScanPhotoActivity;

/**
 * Filters the scan grid by the category chosen in the toolbar spinner.
 */
public class CategorySelectListener implements AdapterView.OnItemSelectedListener {
    public final ScanPhotoActivity activity;

    public CategorySelectListener(ScanPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // There is no adapter until the first scan results arrive.
        if (activity.adapter != null) {
            activity.adapter.getFilter().filter(activity.categories[position]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
