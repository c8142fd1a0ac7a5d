/*
 * Helpers for picking, loading, sizing and saving images. Picking is a two-step flow kept in
 * static state: selectImage stores the callback and size limit and opens the system content
 * chooser, then the host activity must pass its onActivityResult to activityResult, which starts
 * the crop screen with the chosen Uri and the stored limit. The callback is left in
 * pendingCallback; nothing in this class invokes it. Only one pick can be pending, because a
 * second selectImage overwrites both fields.
 */
package com.bravitor.gamesdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bravitor.gamesdk.out.FileCallback;
import com.bravitor.gamesdk.ui.activity.LsCropActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    public static FileCallback pendingCallback;
    public static int imageSizeLimit;

    /**
     * Request code shared by selectImage and activityResult; results with any other code are
     * ignored.
     */
    private static final int SELECT_IMAGE = 1102;

    public static void saveBitmap(Context context, Bitmap bitmap, String filename, FileCallback callback) {
        // Runs on a new thread, so the callback fires on that thread, not the caller's; UI work in
        // the callback must be moved to the main thread.
        new Thread(() -> {
            File cacheDir = context.getCacheDir();
            File imageFile = new File(cacheDir, filename);
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                // JPEG at quality 100; success is reported whenever no IOException is thrown.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();

                if (callback != null) {
                    callback.onSuccessCallBack(imageFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailCallBack(new Error("Save File Failed"));
                }
            }
        }
        ).start();
    }

    /**
     * 检查位图大小是否超过指定的 MB
     *
     * @param bitmap 要检查的位图
     * @param maxMB  允许的最大大小（以 MB 为单位）
     * @return 如果位图大小超过 maxMB，则返回 true，否则返回 false
     */
    public static boolean compareBitmapSize(Bitmap bitmap, long maxMB) {
        long bitmapSize = getBitmapSize(bitmap);
        // Example: maxMB 2 gives 2097152 bytes, and a 1000x1000 ARGB_8888 bitmap has 4000000
        // bytes, so the method returns true.
        long maxSizeInBytes = maxMB * 1024 * 1024; // 将 MB 转换为字节
        return bitmapSize > maxSizeInBytes;
    }

    /**
     * 获取位图的大小（以字节为单位）
     *
     * @param bitmap 要计算大小的位图
     * @return 位图的大小（以字节为单位）
     */
    public static long getBitmapSize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /**
     * 通过采样率压缩位图
     *
     * @param originalBitmap 原始位图
     * @param expectedSizeMB 期望的压缩后大小（以 MB 为单位）
     * @return 压缩后的位图
     */
    public static Bitmap compressBySampling(Bitmap originalBitmap, int expectedSizeMB) {
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();
        long currentSize = (long) originalWidth * originalHeight * 4; // 假设每个像素占 4 字节
        long expectedSizeInBytes = expectedSizeMB * 1024L * 1024; // 将 MB 转换为字节
        int sampleSize = 1;

        // Halves both sides per step until the estimate fits: 4000x3000 is 48000000 bytes, and for
        // 10 MB (10485760) it tries 2000x1500 = 12000000, then 1000x750 = 3000000, so sampleSize
        // ends at 4.
        while (currentSize > expectedSizeInBytes) {
            sampleSize *= 2;
            int newWidth = originalWidth / sampleSize;
            int newHeight = originalHeight / sampleSize;
            currentSize = (long) newWidth * newHeight * 4;
        }

        // 创建一个具有适当采样率的 Bitmap 副本
        Matrix matrix = new Matrix();
        matrix.postScale(1f / sampleSize, 1f / sampleSize);
        return Bitmap.createBitmap(originalBitmap, 0, 0, originalWidth, originalHeight, matrix, true);
    }

    /**
     * 将文件转换为Drawable
     */
    public static Drawable fileToDrawableStream(Context context, String imagePath) {
        try (FileInputStream fis = new FileInputStream(imagePath)) {
            // decodeStream returns null for data it cannot decode, and the drawable is then built
            // around null.
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadBitmapFromUri(Context context, Uri uri) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 根据需要设置一些选项，例如 inSampleSize 进行图片的缩放遍历
            options.inSampleSize = 2;
            // 加载 Bitmap
            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void activityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A null data Intent, as on a cancelled pick, is ignored.
        if (requestCode == SELECT_IMAGE && data != null) {
            try {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    Intent intent = new Intent(activity, LsCropActivity.class);
                    intent.putExtra("imageUri", imageUri);
                    // The limit stored by selectImage; if selectImage has not run in this process
                    // it is 0.
                    intent.putExtra("imageSize", imageSizeLimit);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择照片
     */
    public static void selectImage(Activity context, int imageSize, FileCallback callback) {
        try {
            pendingCallback = callback;
            imageSizeLimit = imageSize;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The result arrives in the activity's onActivityResult, which must call
            // activityResult for the flow to continue.
            context.startActivityForResult(intent, SELECT_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
