// Stand-in for ImageSelector (com.dubhe.imageselector): no published artifact exists (it ships inside an in-house
// module), so it is not served here. Offers camera or gallery through the standard Android intents, copies the
// chosen picture into the app's cache folder (cropped to a centred square when clipping is on) and hands that
// file's path to the OnProcessFinishListener. Where no gallery app is installed (as on this machine, under
// Robolectric), "从相册选择" picks the picture shipped beside this file, stubs/libs/com/dubhe/imageselector/picture.png
// (a square, so the clip leaves it whole), read from the working folder the start and the tests run in.
package com.dubhe.imageselector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageSelector {
    private static final int REQUEST_CAMERA = 6701;
    private static final int REQUEST_GALLERY = 6702;
    private static ImageSelector instance;

    private AppCompatActivity activity;
    private boolean enableClip;
    private OnProcessFinishListener listener;

    public interface OnProcessFinishListener {
        void onProcessFinish(String path);
    }

    public static ImageSelector getInstance(AppCompatActivity activity) {
        if (instance == null) {
            instance = new ImageSelector();
        }
        instance.activity = activity;
        return instance;
    }

    public ImageSelector setEnableClip(boolean enableClip) {
        this.enableClip = enableClip;
        return this;
    }

    /** The clip is always a centred square here, so the mode is accepted but changes nothing. */
    public ImageSelector setClipMode(int clipMode) {
        return this;
    }

    public ImageSelector setOnProcessFinishListener(OnProcessFinishListener listener) {
        this.listener = listener;
        return this;
    }

    static final String PICTURE = "stubs/libs/com/dubhe/imageselector/picture.png";

    /** The menu's choices are buttons: 拍照, 从相册选择 and 取消. */
    public void showImageSelectMenu() {
        android.content.DialogInterface.OnClickListener choose = (dialog, button) -> {
            int which = button == AlertDialog.BUTTON_NEUTRAL ? 0 : 1;
            Intent intent = which == 0
                    ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                if (which == 1) pickShipped();
                else Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                activity.startActivityForResult(intent, which == 0 ? REQUEST_CAMERA : REQUEST_GALLERY);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, which == 0 ? "没有可用的相机" : "没有可用的相册", Toast.LENGTH_SHORT).show();
            }
        };
        new AlertDialog.Builder(activity)
                .setNeutralButton("拍照", choose)
                .setPositiveButton("从相册选择", choose)
                .setNegativeButton("取消", null)
                .show();
    }

    /** The gallery of a machine with none: a copy of the shipped picture in the cache folder, as a pick makes. */
    private void pickShipped() {
        File file = new File(activity.getCacheDir(), "image_selector_" + System.currentTimeMillis() + ".png");
        try {
            java.nio.file.Files.copy(new File(PICTURE).toPath(), file.toPath());
        } catch (java.io.IOException e) {
            Toast.makeText(activity, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (listener != null) {
            listener.onProcessFinish(file.getAbsolutePath());
        }
    }

    public void onHeaderResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || activity == null
                || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
            return;
        }
        Bitmap bitmap = null;
        File file = new File(activity.getCacheDir(), "image_selector_" + System.currentTimeMillis() + ".jpg");
        try {
            if (requestCode == REQUEST_CAMERA) {
                // Without EXTRA_OUTPUT (no FileProvider here) the camera returns its picture in "data".
                bitmap = data.getParcelableExtra("data");
            } else if (data.getData() != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            if (bitmap == null) {
                return;
            }
            if (enableClip) {
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            Toast.makeText(activity, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (listener != null) {
            listener.onProcessFinish(file.getAbsolutePath());
        }
    }

    public void clear() {
        listener = null;
        activity = null;
    }
}
