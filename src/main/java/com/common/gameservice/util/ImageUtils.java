/*
 * Picks, checks and hands off images for a header picture (request code 1103) and a chat picture
 * (1104), plus the bitmap sizing and saving helpers around them. selectHeaderImage or
 * selectChatImage store the caller's PicCallback, zoom string and GlobalConfig.maxImageSize in
 * static fields, then open TransparentActivity with the request code. onActivityResult takes a
 * picked URI under either code and reads its bounds on a new thread. It cancels through
 * notifyCancel when the image is unreadable or too large, and otherwise opens ClipImageActivity or
 * ChatEditActivity with the matching zoom string. Because this state is static, a newer selection
 * replaces an earlier one's callback and limit.
 */
package com.common.gameservice.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.common.gameservice.bean.ImageInfo;
import com.common.gameservice.bean.UserInfo;
import com.common.gameservice.callback.FileCallback2;
import com.common.gameservice.common.KR;
import com.common.gameservice.config.GameConstants;
import com.common.gameservice.config.GlobalConfig;
import com.common.gameservice.out.PicCallback;
import com.common.gameservice.ui.activity.ChatEditActivity;
import com.common.gameservice.ui.activity.ClipImageActivity;
import com.common.gameservice.ui.activity.TransparentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ImageUtils {

    /**
     * Defaults until a select method overwrites them with imageInfo.getZoom(); the current value
     * travels to the clip or chat edit screen as the image_sizes extra.
     */
    public static String headerZoom = "120x120|p30";
    public static String chatZoom = "120x120|500x500|p30|p60";

    /**
     * Set by the select methods and read when a selection is cancelled or rejected, so only one
     * pending callback of each kind is kept.
     */
    public static PicCallback headerCallback;
    public static PicCallback chatCallback;

    /**
     * Reads outWidth and outHeight, so options must come from a bounds-only decode. The result is
     * a power of two that keeps both decoded sides at or above the request, and 1 when the image
     * already fits. Example: 4000x3000 against 1000x1000 gives ratios 2000 and 1500; doubling to 2
     * passes, but 1500 / 2 = 750 is below 1000, so 2 is returned and the decode is 2000x1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // 源图的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            while (((heightRatio / inSampleSize) >= reqHeight) && ((widthRatio/ inSampleSize) >= reqWidth)) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    // 计算目标采样率
    public static int calculateInTargetSize(Context context, Uri uri, int sizeLimit) {
        // Chooses the sample size from the ARGB_8888 byte count rather than from pixel sides,
        // opening the URI separately through getImageSizeFromUri to read only its bounds.
        if (context == null || uri == null) {
            return 1; // 默认采样率
        }

        // 获取图片原始尺寸
        int[] imageSizes = getImageSizeFromUri(context, uri);
        int originalWidth = imageSizes[0];
        int originalHeight = imageSizes[1];

        // 校验尺寸有效性
        if (originalWidth <= 0 || originalHeight <= 0) {
            return 1; // 无效尺寸，返回默认采样率
        }

        // 转换目标大小（MB → 字节）
        long targetSizeInBytes = (long) sizeLimit * 1024 * 1024;

        // ARGB_8888格式每个像素占4字节
        final int bytesPerPixel = 4;

        // 计算原始图片的字节数（使用long避免int溢出）
        long originalByteCount = (long) originalWidth * (long) originalHeight * bytesPerPixel;

        int sampleSize = 1;
        // Each pass halves both sides with integer division and recomputes the bytes. Example:
        // 4000x3000 is 48,000,000 bytes; with sizeLimit 10 the target is 10,485,760, so 2 gives
        // 2000x1500 = 12,000,000, still over, and 4 gives 1000x750 = 3,000,000, so 4 is returned.
        // With sizeLimit 0 the loop ends once a side divides down to 0.
        while (originalByteCount > targetSizeInBytes) {
            sampleSize *= 2;
            // 使用原始尺寸除以采样率重新计算字节数
            originalByteCount = (long) (originalWidth / sampleSize) * (long) (originalHeight / sampleSize) * bytesPerPixel;
        }

        return sampleSize;
    }

    /**
     * Runs the same byte-count loop as calculateInTargetSize on a bitmap already in memory, then
     * draws it scaled by 1 / sampleSize with filtering. Example: 2000x2000 is 16,000,000 bytes;
     * with sizeLimit 4 (4,194,304 bytes) sampleSize 2 gives 4,000,000, so the result is 1000x1000.
     */
    public static Bitmap compressBySampling(Bitmap oldBitmap, int sizeLimit){
        long targetSize = sizeLimit * 1024L * 1024;

        long originalByteCount =  (long)oldBitmap.getWidth()* (long)oldBitmap.getHeight() * 4;

        int sampleSize = 1;
        while (originalByteCount > targetSize) {
            sampleSize *= 2;
            originalByteCount =  (long)(oldBitmap.getWidth() / sampleSize) * (long)(oldBitmap.getHeight() / sampleSize)  * 4;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(1.0f / sampleSize, 1.0f / sampleSize);

        return Bitmap.createBitmap(oldBitmap, 0, 0,
                oldBitmap.getWidth(), oldBitmap.getHeight(),
                matrix, true);
    }



    /**
     * Returns null when the file cannot be opened or read; a file that opens but does not decode
     * still gives a BitmapDrawable wrapping a null bitmap.
     */
    public static Drawable fileToDrawableStream(Context context, String filePath) {
        try (FileInputStream fis = new FileInputStream(filePath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static long getBitmapSize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /**
     * 获取图片尺寸（宽度和高度）
     *
     * @param filePath 图片文件路径
     * @return 返回包含宽度和高度的整型数组
     */
    public static int[] getImageSizeFromPath(String filePath) {
        int[] sizes = new int[]{0, 0}; // 默认值，用于在出错时返回

        // 创建 BitmapFactory.Options 用于解析图片而不加载整个图片文件
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight, so no pixel memory is allocated;
        // when the file cannot be decoded both are -1, which replace the {0, 0} default.
        options.inJustDecodeBounds = true;

        // 解析图片
        BitmapFactory.decodeFile(filePath, options);

        // 获取图片宽度和高度
        sizes[0] = options.outWidth;  // 图片宽度
        sizes[1] = options.outHeight; // 图片高度

        return sizes;
    }

    /**
     * 获取图片尺寸（宽度和高度）
     *
     * @param resources 资源管理器
     * @param resourceId 资源ID
     * @return 返回包含宽度和高度的整型数组
     */
    public static int[] getImageSizeFromResource(Resources resources, int resourceId) {
        int[] sizes = new int[]{0, 0}; // 默认值，用于在出错时返回

        // 创建 BitmapFactory.Options 用于解析图片而不加载整个图片文件
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Same bounds-only decode for a resource id; an undecodable resource also gives -1 sides.
        options.inJustDecodeBounds = true;

        // 解析图片资源
        BitmapFactory.decodeResource(resources, resourceId, options);

        // 获取图片宽度和高度
        sizes[0] = options.outWidth;  // 图片宽度
        sizes[1] = options.outHeight; // 图片高度

        return sizes;
    }

    /**
     * 从 URI 获取图片尺寸（宽度和高度）
     *
     * @param context 上下文对象
     * @param uri 图片URI
     * @return 返回包含宽度和高度的整型数组 [宽, 高]
     */
    public static int[] getImageSizeFromUri(Context context, Uri uri) {
        // Callers treat any side not above 0 as unreadable. {0, 0} comes back for a null URI, a
        // null stream or a thrown exception (a null context ends up in the general catch), and -1
        // sides come back when the stream is not an image.
        int[] sizes = new int[]{0, 0};

        if (uri == null) {
            return sizes;
        }

        InputStream inputStream = null;
        try {
            // 打开输入流
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return sizes;
            }

            // 解析图片尺寸（不加载图片内容）
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);

            sizes[0] = options.outWidth;
            sizes[1] = options.outHeight;

        } catch (FileNotFoundException e) {
            Log.e("ImageUtils", "文件未找到: " + e.getMessage());
        } catch (Exception e) {
            Log.e("ImageUtils", "获取图片尺寸错误: " + e.getMessage());
        } finally {
            // 确保流关闭
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sizes;
    }


    // 加载压缩后的 Bitmap
    public static Bitmap loadBitmapFromUri(Context context, Uri uri, int sizeLimit) {
        // Opens the URI twice: calculateInTargetSize reads bounds through its own stream, and this
        // stream then decodes the pixels at that sample size. Any IOException yields null.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = calculateInTargetSize(context, uri, sizeLimit);
            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Handles only request codes 1103 (header) and 1104 (chat) and ignores others. Every handled
     * path finishes the given activity, including an exception, which gives no callback; a failed
     * result, missing data or null URI calls notifyCancel on the matching callback before
     * finishing.
     */
    public static void onActivityResult(Activity activity , int requestCode, int resultCode, Intent data, ImageInfo imageInfo) {
        if (requestCode == 1103 || requestCode == 1104) {
            try {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Bounds are read on a new thread. The toast and the next activity start
                        // come from that thread, while cancellations are posted to the UI thread,
                        // and the activity is finished at the end whatever the outcome.
                        new Thread( () -> {
                            int[] imageSizes = getImageSizeFromUri(activity, uri);
                            if (imageSizes[0] > 0 && imageSizes[1] > 0) {
                                int maxSize = GlobalConfig.maxImageSize;
                                // The pixel width and height are compared against
                                // GlobalConfig.maxImageSize, which the select methods set from
                                // imageInfo.getSize().
                                if (imageSizes[0] >= maxSize || imageSizes[1] >= maxSize) {
                                    ToastUtils.showShort(ResourceUtils.getString(activity, KR.RES_PREFIX + "large_image_hint"));
                                    activity.runOnUiThread(() -> notifyCancel(requestCode == 1103 ? headerCallback : chatCallback));
                                } else {
                                    if (requestCode == 1103) {
                                        //头像裁剪
                                        startClipImage(activity, uri , imageInfo);

                                    } else {
                                        // The chat path sends chatZoom, whereas startClipImage
                                        // sends headerZoom.
                                        Intent intent = new Intent(activity, ChatEditActivity.class);
                                        intent.putExtra("imageUri", uri);
                                        intent.putExtra("image_sizes", chatZoom);
                                        intent.putExtra(GameConstants.imageInfoKey,imageInfo);
                                        activity.startActivity(intent);
                                    }
                                }
                            } else {
                                // An image whose size cannot be read is reported as a cancel.
                                activity.runOnUiThread(() -> notifyCancel(requestCode == 1103 ? headerCallback : chatCallback));
                            }
                            if(activity!=null){
                                activity.finish();
                            }
                        }).start();
                    } else {
                        if (activity != null) {
                            //取消回调
                            if(requestCode == 1103){
                                notifyCancel(headerCallback);
                            }else{
                                notifyCancel(chatCallback);
                            }
                            activity.finish();
                        }
                    }
                } else {
                    if (activity != null) {
                        //取消回调
                        if(requestCode == 1103){
                            notifyCancel(headerCallback);
                        }else{
                            notifyCancel(chatCallback);
                        }
                        activity.finish();
                    }
                }
            } catch (Exception e) {
                if(activity !=null){
                    activity.finish();
                }
            }
        }
    }

    /**
     * 保存图片
     *
     * @param context     上下文
     * @param bitmap      图片
     * @param fileName    文件名
     * @param callBack    回调
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String fileName, FileCallback2 callBack) {
        // Writes the bitmap as PNG into the cache directory under fileName, replacing any file of
        // that name, on the ExecutorManager pool. The callback runs on that pool thread, so UI
        // work in it must be posted to the main thread.
        ExecutorManager.getInstance().execute(() -> {
            File cacheDir = context.getCacheDir();
            File file = new File(cacheDir, fileName);
            try (FileOutputStream fos = new FileOutputStream(file);) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                if (callBack != null) {
                    callBack.onSuccessCallBack(file);
                }
            } catch (IOException e) {
                if (callBack != null) {
                    callBack.onFailCallBack(new Error("Save File Failed"));
                }
            }
        });
    }



    /**
     *  Start Clip Image Activity
     * @param activity
     * @param uri
     * @param imageInfo
     */
    public static void startClipImage(Activity activity, Uri uri , ImageInfo imageInfo) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra("imageUri", uri);
        intent.putExtra("image_sizes", headerZoom);
        intent.putExtra(GameConstants.imageInfoKey,imageInfo);
        activity.startActivity(intent);
    }

    /**
     * Select Chat Image
     * @param activity
     * @param userInfo
     * @param imageInfo
     * @param callback
     */
    public static void selectChatImage(Activity activity, UserInfo userInfo , ImageInfo imageInfo, PicCallback callback) {
        try {
            Log.i(GameConstants.gameServerTag,"selectChatImage");
            if (activity == null) {
                return;
            }
            if (userInfo == null) {
                return;
            }
            // A null activity or userInfo returns without calling back; a null imageInfo throws
            // inside the try and is only printed. GlobalConfig.maxImageSize is shared with the
            // header flow, so the last select call sets the limit that onActivityResult checks.
            GlobalConfig.userInfo = userInfo;
            chatCallback = callback;
            chatZoom = imageInfo.getZoom();
            GlobalConfig.maxImageSize = imageInfo.getSize();
            // 打开图片选择器
            Intent intent = new Intent(activity, TransparentActivity.class);
            intent.putExtra(GameConstants.imageTypeKey, 1104);
            intent.putExtra(GameConstants.imageInfoKey,imageInfo);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Select Header Image
     * @param activity
     * @param userInfo
     * @param imageInfo
     * @param callback
     */
    public static void selectHeaderImage(Activity activity, UserInfo userInfo, ImageInfo imageInfo, PicCallback callback) {
        try {
            Log.i(GameConstants.gameServerTag,"selectHeaderImage");
            if (activity == null) {
                return;
            }
            if (userInfo == null) {
                return;
            }
            // Same setup as selectChatImage but fills the header callback and zoom and sends
            // request code 1103, which leads to the crop screen.
            GlobalConfig.userInfo = userInfo;
            headerCallback = callback;
            headerZoom = imageInfo.getZoom();
            GlobalConfig.maxImageSize = imageInfo.getSize();
            // 打开图片选择器
            Intent intent = new Intent(activity, TransparentActivity.class);
            intent.putExtra(GameConstants.imageTypeKey, 1103);
            intent.putExtra(GameConstants.imageInfoKey,imageInfo);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes only the given rectangle from the stream and frees the decoder, returning null on
     * IOException. The stream stays open for the caller to close.
     */
    public Bitmap getRegionBitmap(InputStream is, int left, int top, int right, int bottom){
        Bitmap bitmap = null;
        try {
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is,false);
            Bitmap region = decoder.decodeRegion(new Rect(left,top,right, bottom), new BitmapFactory.Options());
            decoder.recycle();
            return region;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reports a cancel as code -1 with a msg of Cancel; a null callback is skipped and anything
     * the callback throws is swallowed.
     */
    public static void notifyCancel(PicCallback callback){
        if(callback!=null){
            try {
                callback.onFailure(-1, new JSONObject().put("msg","Cancel"));
            } catch (Exception e) {
            }
        }
    }

}
