/*
 * Decodes the file named by "image-path" once into a bitmap kept for the activity's life, and the
 * Save click crops that bitmap. The result overwrites the same file as JPEG. The caller gets
 * RESULT_OK with the path, or RESULT_CANCELED when the user cancels or the write fails.
 */
package com.bramevia.friends.and.family.mobile.location.tracker.locator.circlecrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.R;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.CustomTypefaceSpan;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at "image-path". Save keeps the largest centred "aspectX":"aspectY" area,
 * scaled down to MAX_SIDE when "scale" is set, writes it back to "image-path" and returns it;
 * Cancel returns RESULT_CANCELED.
 */
public class CropImage extends AppCompatActivity {
    /**
     * Caps the longer side of the crop, and applies only when the "scale" extra is true.
     */
    private static final int MAX_SIDE = 512;
    private String imagePath;
    /**
     * Decoded in onCreate, then read by saveCroppedImage when Save is tapped.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        SpannableString s = new SpannableString("Crop Image");
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/VarelaRound-Regular.ttf");
        s.setSpan(new CustomTypefaceSpan("", font), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(s);

        imagePath = getIntent().getStringExtra("image-path");
        bitmap = BitmapFactory.decodeFile(imagePath);
        ImageView imageView = (ImageView) findViewById(R.id.crop_imageview);
        imageView.setImageBitmap(bitmap);

        Button saveBtn = (Button) findViewById(R.id.crop_save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCroppedImage();
            }
        });
        Button cancelBtn = (Button) findViewById(R.id.crop_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Reads the aspect extras (both default 1), crops, optionally scales, writes the file and
     * finishes. For example, 1000x800 at 1:1 gives height 1000, which is more than 800, so the
     * crop becomes 800x800 at offset (100, 0). With scale set, side 800 is more than 512, so it
     * shrinks to 512x512.
     */
    private void saveCroppedImage() {
        int aspectX = getIntent().getIntExtra("aspectX", 1);
        int aspectY = getIntent().getIntExtra("aspectY", 1);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        // Starts from the full width and derives the height by integer division. If that height
        // does not fit, the height is used as the limit instead.
        int cropHeight = width * aspectY / aspectX;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * aspectX / aspectY;
        }
        // Half the leftover on each axis centres the crop. The leftover is 0 on the axis that was
        // used in full.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        int side = Math.max(cropWidth, cropHeight);
        if (getIntent().getBooleanExtra("scale", false) && side > MAX_SIDE) {
            // Both sides get the same factor MAX_SIDE/side, so the ratio holds. For example,
            // 1200x900 becomes 512x384.
            cropped = Bitmap.createScaledBitmap(cropped, cropWidth * MAX_SIDE / side, cropHeight * MAX_SIDE / side, true);
        }
        try {
            FileOutputStream out = new FileOutputStream(imagePath);
            // Always written as JPEG at quality 90, whatever the source format was. The file at
            // imagePath is replaced.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // If the write fails, the caller gets RESULT_CANCELED with no path, as if the user had
            // cancelled.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        // The path returned is the one received, now holding the cropped image.
        result.putExtra("image-path", imagePath);
        setResult(RESULT_OK, result);
        finish();
    }
}
