// Stand-in for uCrop's UCropActivity, not the real library: no crop screen is shown. It decodes the picked
// image (upright, as its EXIF orientation says), cuts the centred largest part of it that has the asked
// aspect ratio, scales that down to fit the asked maximum size, writes it to the destination Uri and
// finishes with RESULT_OK and the output Uri, or with UCrop.RESULT_ERROR and the error.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike uCrop's activity, which shows a crop screen and crops off the main thread once
        // the user confirms, this stub crops at once on the main thread and finishes before
        // anything is shown.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(intent, output);
            // uCrop's activity also returns the crop's aspect ratio, size and offset; this stub
            // returns only the output Uri.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Intent intent, Uri output) throws IOException {
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        if (input == null || output == null) {
            throw new IllegalArgumentException("Input or output Uri missing");
        }

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream stream = openInput(input)) {
            BitmapFactory.decodeStream(stream, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + input);
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        int maxBitmapSize = intent.getIntExtra(UCrop.EXTRA_MAX_BITMAP_SIZE, 0);
        int longestSide = Math.max(bounds.outWidth, bounds.outHeight);
        while (maxBitmapSize > 0 && longestSide / decode.inSampleSize > maxBitmapSize) {
            decode.inSampleSize *= 2;
        }
        Bitmap source;
        try (InputStream stream = openInput(input)) {
            source = BitmapFactory.decodeStream(stream, null, decode);
        }
        if (source == null) {
            throw new IOException("Unable to decode " + input);
        }
        int orientation;
        try (InputStream stream = openInput(input)) {
            orientation = new ExifInterface(stream).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        // Width and height of the image as it is seen, after the EXIF rotation.
        int width = degrees % 180 == 0 ? source.getWidth() : source.getHeight();
        int height = degrees % 180 == 0 ? source.getHeight() : source.getWidth();

        int cropWidth = width;
        int cropHeight = height;
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        // With no aspect ratio given, the whole upright image is kept, where uCrop's screen lets
        // the user frame the crop.
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if ((float) width / height > ratio) {
                cropWidth = Math.max(1, Math.round(height * ratio));
            } else {
                cropHeight = Math.max(1, Math.round(width / ratio));
            }
        }
        float scale = 1f;
        int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min((float) maxWidth / cropWidth, (float) maxHeight / cropHeight));
        }

        // A centred rectangle of the rotated image is the centred rectangle of the decoded bitmap
        // with its sides swapped by a quarter turn.
        int sourceWidth = degrees % 180 == 0 ? cropWidth : cropHeight;
        int sourceHeight = degrees % 180 == 0 ? cropHeight : cropWidth;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - sourceWidth) / 2,
                (source.getHeight() - sourceHeight) / 2, sourceWidth, sourceHeight, matrix, true);

        String formatName = intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT_NAME);
        Bitmap.CompressFormat format = formatName == null
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(formatName);
        try (OutputStream stream = getContentResolver().openOutputStream(output)) {
            if (stream == null || !result.compress(format,
                    intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), stream)) {
                throw new IOException("Unable to write " + output);
            }
        }
    }

    private InputStream openInput(Uri input) throws IOException {
        InputStream stream = getContentResolver().openInputStream(input);
        if (stream == null) {
            throw new IOException("Unable to open " + input);
        }
        return stream;
    }
}
