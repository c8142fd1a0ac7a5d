/*
 * Runs a full-size photo capture through the system camera app and saves the image into an
 * app-specific pictures file shared through FileProvider. The flow starts at taskPhoto, which
 * either asks for the CAMERA permission under request code 1000 or goes straight to startCamera.
 * The host activity must forward its permission results and activity results to
 * onRequestPermissionsResult and onActivityResult. That way a grant resumes the capture and
 * request code 1001 reports the outcome. The static currentPhotoPath carries the file path from
 * startCamera to onActivityResult, so only one capture can be tracked at a time.
 */
package com.common.gameservice.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtil {

    /**
     * Set just before the camera activity is launched and read when result 1001 arrives. It stays
     * null until the first capture and is not cleared when a capture is cancelled, so it then
     * still names the unused file.
     */
    public static String currentPhotoPath; // 当前照片的路径

    /**
     * 启动相机，进行拍照
     *
     * @param activity 活动实例
     */
    public static void startCamera(Activity activity) {
        // 创建一个 Intent 用于启动相机
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 检查是否有可用的相机应用
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // 创建保存照片的文件
            File photoFile = null;
            // The file must exist before launch because the camera app writes the full image into
            // it through EXTRA_OUTPUT rather than returning it in the result Intent.
            try {
                photoFile = createImageFile(activity);
            } catch (IOException e) {
                // 处理文件创建错误
                Toast.makeText(activity, "创建图片文件时发生错误", Toast.LENGTH_SHORT).show();
                // On failure nothing is launched and currentPhotoPath keeps its previous value.
                return;
            }
            // 获取文件的 URI
            String authority = activity.getPackageName() + ".provider";
            // The authority must match a FileProvider declared in the app manifest whose paths
            // cover the external pictures directory. Otherwise getUriForFile throws
            // IllegalArgumentException, which is not caught here.
            Uri photoURI = FileProvider.getUriForFile(activity, authority, photoFile);
            // 保存照片文件路径（为后续操作做准备）
            currentPhotoPath = photoFile.getAbsolutePath();
            // 将文件的 URI 放入 Intent 中的额外参数中
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            Log.i("CameraUtil", "photoURI:" + photoURI);
            // 添加标志，允许相机应用写入该文件
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // 启动相机
            activity.startActivityForResult(takePictureIntent, 1001);
        } else {
            // 当没有可用的相机应用时，显示一条消息
            Toast.makeText(activity, "未找到可用的相机应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 处理相机启动后的返回结果
     *
     * @param activity    活动实例
     * @param requestCode 请求码
     * @param resultCode  返回结果码
     * @param data        返回的 Intent 数据
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only code 1001 from startCamera is handled, so the host can pass every activity result
        // through here.
        if (requestCode == 1001) {
            // With EXTRA_OUTPUT set, the returned data Intent is not used; success only means the
            // file at currentPhotoPath has been written.
            if (resultCode == Activity.RESULT_OK) {
                // 图片捕获成功
                Toast.makeText(activity, "照片已保存: " + currentPhotoPath, Toast.LENGTH_LONG).show();
                Log.i("CameraUtil", "currentPhotoPath:" + currentPhotoPath);
            } else {
                // 用户取消拍照操作
                Toast.makeText(activity, "拍照取消", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 检查权限请求结果
     *
     * @param activity     活动实例
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 授权结果数组
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // 1000 matches the code used in taskPhoto; a denial falls through and nothing happens.
        if (requestCode == 1000) {
            // Only the first entry is checked because taskPhoto asks for CAMERA alone. An empty
            // array, as when the request is interrupted, is treated as not granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 相机权限已授予，启动相机
                startCamera(activity);
            }
        }
    }

    /**
     * 执行任务：调用相机进行拍照
     *
     * @param activity 活动实例
     */
    public static void taskPhoto(Activity activity) {
        // 检查设备是否拥有相机权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // 如果没有相机权限，请求相机权限
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA}, 1000);
        } else {
            // The permission is already held, so the capture starts at once without a round trip
            // through onRequestPermissionsResult.
            startCamera(activity);
        }
    }

    /**
     * 创建图片文件
     *
     * @param context 上下文信息
     * @return 创建的图片文件
     * @throws IOException 文件创建时可能抛出的异常
     */
    public static File createImageFile(Context context) throws IOException {
        // 创建文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // createTempFile inserts a random number between this prefix and ".jpg", giving
        // JPEG_<date>_<time>_<random>.jpg, so two captures in the same second still get distinct
        // files. If getExternalFilesDir returns null, createTempFile falls back to the system temp
        // directory.
        String imageFileName = "JPEG_" + timeStamp + "_";

        // 获取应用程序专属存储目录
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        // 使用上面的文件名和目录创建图片文件
        return File.createTempFile(
                imageFileName,  /* 前缀 */
                ".jpg",         /* 后缀 */
                storageDir      /* 目录 */
        );
    }
}
