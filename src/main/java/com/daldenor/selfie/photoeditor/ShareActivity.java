/*
 * Displays a saved picture and lets the user send it to another app. onCreate reads the file path
 * from the launching intent, decodes that file into the image view, and wires the share button to
 * send the same file through a chooser.
 */
package com.daldenor.selfie.photoeditor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the picture saved at the path in "Urisaved" and sends it on with a share chooser.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Declared final so the click listener below can capture it and share the file that was
        // displayed.
        final String path = getIntent().getStringExtra("Urisaved");
        ((ImageView) findViewById(R.id.saved_image)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The stream is a file Uri built from the same path, so the receiving app reads
                // the image straight from that file.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });
    }
}
