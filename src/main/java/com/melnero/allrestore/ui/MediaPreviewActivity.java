/*
 * Shows one local image full screen. The caller passes a file path in the "url" extra, the action
 * bar is hidden, and Glide loads that file into the layout's image view.
 */
package com.melnero.allrestore.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.hd.digdeep.restorepictures.R;

import java.io.File;

public class MediaPreviewActivity extends AppCompatActivity {
    public View imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        imageView = findViewById(R.id.imageView);

        String data = getIntent().getStringExtra("url");

        // The extra is read as a filesystem path and wrapped in a File. The same color placeholder
        // shows while the image loads and stays if it fails to decode.
        Glide.with(this).load(new File(data))
                .placeholder(R.drawable.placeholder_color)
                .error(R.drawable.placeholder_color).into((ImageView) imageView);

    }
}
