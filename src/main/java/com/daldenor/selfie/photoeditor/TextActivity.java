/*
 * Renders the typed text as white, shadowed text on a transparent bitmap cut to fit it, and saves
 * that as a PNG. Done always finishes; an empty field or an IOException leaves the default
 * RESULT_CANCELED in place.
 */
package com.daldenor.selfie.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns typed text into a PNG file in the app's own storage and returns its path as "text_path".
 * Done with an empty field returns nothing.
 */
public class TextActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        final EditText textInput = (EditText) findViewById(R.id.text_input);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = textInput.getText().toString();
                if (text.length() != 0) {
                    try {
                        setResult(RESULT_OK, new Intent().putExtra("text_path", writeText(text)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        });
    }

    private String writeText(String text) throws IOException {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        // 48 dp of text, which is 96 px at density 2.
        paint.setTextSize(48 * getResources().getDisplayMetrics().density);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Width is the measured text plus 2 px a side. Ascent is negative, so descent - ascent is
        // the full line height, again plus 2 px a side.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 4,
                (int) Math.ceil(metrics.descent - metrics.ascent) + 4, Bitmap.Config.ARGB_8888);
        // A baseline at 2 - ascent puts the top of the tallest glyphs 2 px below the bitmap's top
        // edge.
        new Canvas(bitmap).drawText(text, 2, 2 - metrics.ascent, paint);
        // The file name is fixed, so each call overwrites the previous text image.
        File file = new File(getFilesDir(), "text.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }
}
