/*
 * Decodes the input Uri into a Bitmap and shows it full-screen with a confirm button. On a tap,
 * crop takes the largest centred rectangle of the asked ratio, shrinks it to the maximum size,
 * writes it as JPEG at quality 90 to the output Uri, and returns that Uri with RESULT_OK. A read
 * or write failure, or input that is not an image, ends the screen with RESULT_ERROR and the
 * exception.
 */
package com.nortator.games.sdk.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop screen of UCrop: shows the picture and, on confirm, writes its centred crop at the asked
 * aspect ratio, no larger than the maximum size, to the output Uri. Back cancels.
 */
public class UCropActivity extends Activity {

    /**
     * This is the full-size picture. It is set once in onCreate and read by crop, which can only
     * run after onCreate has added the button.
     */
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(input)) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        // decodeStream returns null instead of throwing when the data is not an image, so this
        // case needs its own check.
        if (source == null) {
            finishWithError(new IllegalArgumentException("不是图片: " + input));
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        image.setImageBitmap(source);
        root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        root.addView(confirm, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    private void crop() {
        Intent data = getIntent();
        // Both extras default to 1, so a missing ratio gives a square.
        float ratio = data.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1) / data.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1);
        int width = source.getWidth();
        int height = source.getHeight();
        // The side that limits the ratio is kept whole. At ratio 1, a 4000x3000 picture gives 4000
        // > 3000, so width becomes 3000. A 3000x4000 picture keeps width 3000, and height becomes
        // round(3000/1) = 3000.
        if (width > height * ratio) {
            width = Math.round(height * ratio);
        } else {
            height = Math.round(width / ratio);
        }
        // The crop is centred: for 4000x3000 cut to 3000x3000, x is (4000-3000)/2 = 500 and y is
        // 0.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        // Missing maxima default to the crop's own size, which gives a factor of 1, and the outer
        // min with 1 means the picture only ever shrinks. For example, 3000x3000 with a maximum of
        // 600x800 gives min(0.2, 0.267) = 0.2, so the result is 600x600.
        float scale = Math.min(1f, Math.min((float) data.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, width) / width,
                (float) data.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, height) / height));
        if (scale < 1f) {
            // max(1, ...) keeps each side at least one pixel when the scale is tiny.
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }
        Uri output = data.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        // The camera file is deleted only after a successful write, so a failed write leaves the
        // photo in place.
        String cameraPath = data.getStringExtra(UCrop.EXTRA_CAMERA_PATH);
        if (!TextUtils.isEmpty(cameraPath)) {
            new File(cameraPath).delete();
        }
        // The output Uri goes back under the same key that UCrop.getOutput reads.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }

    private void finishWithError(Exception error) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, error));
        finish();
    }
}
