/*
 * Lets the user mark up a photo: they pick a camera shot or gallery image, draw brush, eraser,
 * circle or rectangle marks over it, and save the merged result as a PNG. onCreate binds the
 * views, builds the color palette, wires the listeners (which also opens the image-source dialog)
 * and then asks for permissions. A camera shot is written to a file whose path lives in imagePath.
 * onActivityResult decodes that file (request 1) or the gallery URI (request 2), scales it to the
 * screen, and hands the same bitmap to both the ImageView and the DrawingView. saveImage later
 * reads the ImageView bitmap and the DrawingView mark layer back and draws one over the other.
 */
package com.common.gameservice.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.common.gameservice.common.KR;
import com.common.gameservice.util.ActivityUtils;
import com.common.gameservice.util.ResourceUtils;
import com.common.gameservice.ui.widget.DrawingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DrawActivity extends BaseActivity {
    public DrawingView drawingView;
    public ImageView imageView;
    public Button btnBrush, btnEraser, btnCircle, btnRect, btnUndo, btnClear, btnSave;
    public LinearLayout colorPalette;
    public SeekBar seekBarBrushSize;
    public TextView tvBrushSize;
     // 预设颜色数组
    public int[] colors = {
            Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW,
            Color.MAGENTA,Color.CYAN, Color.WHITE, Color.BLACK,
            Color.rgb(255, 165, 0), // Orange
            Color.rgb(128, 0, 128),
            Color.rgb(255, 192, 203), Color.rgb(0, 128, 0)
    };
     // 图片路径
    public String imagePath;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A camera result may reach the recreated screen; the photo is at the path kept here.
            imagePath = savedInstanceState.getString("imagePath");
        }
        setContentView(ResourceUtils.getLayoutId(this, KR.LayoutNames.activityDraw));
        ActivityUtils.enterFullScreen(getWindow());
        // bindViews must run before the palette and listeners, since both dereference the bound
        // view fields.
        bindViews();
        initColorPalette();
        setListeners();
        checkPermissions();
        
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written on every save, even when null, so onCreate restores the path createImageFile
        // last set.
        outState.putString("imagePath", imagePath);
    }

    public final void bindViews() {
        drawingView = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX+"drawingView"));
        imageView = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX+"imageView"));
        btnBrush = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX+"btnBrush"));
        btnEraser = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX+"btnEraser"));
        btnCircle = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX+"btnCircle"));
        btnRect = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX+"btnRect"));
        btnUndo = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX+"btnUndo"));
        btnClear = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX+"btnClear"));
        btnSave = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX+"btnSave"));
        colorPalette = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX+"colorPalette"));
        seekBarBrushSize = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX+"seekBarBrushSize"));
        tvBrushSize = findViewById(ResourceUtils.getId(this, KR.RES_PREFIX+"tvBrushSize"));
        // Seeds the label from the layout's starting progress, because the seek bar listener only
        // fires on later changes.
        tvBrushSize.setText(seekBarBrushSize.getProgress() + "px");
    }
    
    /**
     * Adds one round button per entry of colors, in array order. Sizes and margins are raw pixels,
     * since LayoutParams take pixels. Each button starts with a 2px white ring, the same
     * unselected style that updateColorSelection restores.
     */
    public final void initColorPalette() {
        for (final int color : colors) {
            Button colorBtn = new Button(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(48, 48);
            params.setMargins(8, 8, 8, 8);
            colorBtn.setLayoutParams(params);

            // 创建圆形背景
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(color);
            shape.setStroke(2, Color.WHITE);
            colorBtn.setBackground(shape);

            // The lambda captures this iteration's color, so each button sets its own color and
            // then restyles the whole palette.
            colorBtn.setOnClickListener(v -> {
                drawingView.setBrushColor(color);
                updateColorSelection(color);
            });

            colorPalette.addView(colorBtn);
        }
    }

    /**
     * Ends by opening the image-source dialog, so the dialog appears every time onCreate runs,
     * including after the screen is recreated.
     */
    public final void setListeners() {
        seekBarBrushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvBrushSize.setText(progress + "px");
                // fromUser is ignored, so programmatic changes also resize the brush; the size in
                // pixels equals the progress value.
                drawingView.setBrushSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        btnBrush.setOnClickListener(v -> {
            drawingView.setDrawMode(DrawingView.DrawMode.BRUSH);
            updateModeSelection(btnBrush);
        });

        btnEraser.setOnClickListener(v -> {
            drawingView.setDrawMode(DrawingView.DrawMode.ERASER);
            updateModeSelection(btnEraser);
        });

        btnCircle.setOnClickListener(v -> {
            drawingView.setDrawMode(DrawingView.DrawMode.CIRCLE);
            updateModeSelection(btnCircle);
        });

        btnRect.setOnClickListener(v -> {
            drawingView.setDrawMode(DrawingView.DrawMode.RECTANGLE);
            updateModeSelection(btnRect);
        });

        btnUndo.setOnClickListener(v -> {
            // undo reports false when nothing is left to undo, and only that case shows the
            // message.
            if (!drawingView.undo()) {
                Toast.makeText(this, "无法再撤销", Toast.LENGTH_SHORT).show();
            }
        });

        btnClear.setOnClickListener(v -> {
            // Only the positive button clears; the negative button and dismissing the dialog leave
            // the marks alone.
            new AlertDialog.Builder(this)
                    .setTitle("清空画布")
                    .setMessage("确定要清空所有标记吗？")
                    .setPositiveButton("确定", (dialog, which) -> drawingView.clearCanvas())
                    .setNegativeButton("取消", null)
                    .show();
        });

        btnSave.setOnClickListener(v -> saveImage());

        showImageSourceDialog();
    }

    public final void showImageSourceDialog() {
        String[] options = {"Photograph", "Photo album", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select image source");
        // which is the index into options: 0 opens the camera and 1 the gallery. Index 2 and the
        // negative button do nothing, so no image is loaded.
        builder.setItems(options, (dialog, which) -> {
            switch (which) {
                case 0: takePhoto(); break;
                case 1: pickImage(); break;
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results, such as a cancelled capture, keep whatever image is already shown.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;

            if (requestCode == 1) { // 相机
                // Reads the file that createImageFile made for this capture; decodeFile returns
                // null if the file is missing or not decodable, and then nothing changes.
                bitmap = BitmapFactory.decodeFile(imagePath);
            } else if (requestCode == 2 && data != null && data.getData() != null) { // 相册
                try {
                    // A failed read is only logged, leaving bitmap null so the display stays as it
                    // was.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bitmap != null) {
                // Both views get this one scaled copy, so saveImage's background has exactly the
                // size shown on screen.
                Bitmap scaledBitmap = scaleBitmap(bitmap);
                imageView.setImageBitmap(scaledBitmap);
                drawingView.setBackgroundImage(scaledBitmap);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 3 from checkPermissions is handled. The first denied entry shows one
        // message and stops. An empty grantResults array, as with an interrupted request, shows
        // nothing.
        switch (requestCode) {
            case 3:
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "需要权限才能使用完整功能", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                break;
        }
    }

    public final void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no activity able to capture, the tap silently does nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // 创建临时文件用于存放拍摄的照片
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(this, "Failed to create file", Toast.LENGTH_SHORT).show();
            }

            if (photoFile != null) {
                // The authority is the package name plus ".provider" and must match a FileProvider
                // declared for the app; otherwise getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 1 selects the camera branch in onActivityResult.
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    public final void pickImage() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.setType("image/*");
        // Request code 2 selects the gallery branch, which needs a non-null data URI.
        startActivityForResult(pickPhoto, 2);
    }

    /**
     * Matches buttons by the fill color of their oval background. The cast assumes every Button
     * child carries the GradientDrawable set in initColorPalette. The selected color gets a 4px
     * yellow ring and every other one a 2px white ring.
     */
    public final void updateColorSelection(int selectedColor) {
        for (int i = 0; i < colorPalette.getChildCount(); i++) {
            View child = colorPalette.getChildAt(i);
            if (child instanceof Button) {
                Button colorBtn = (Button) child;
                GradientDrawable shape = (GradientDrawable) colorBtn.getBackground();
                if (shape != null) {
                    int currentColor = shape.getColor().getDefaultColor();
                    if (currentColor == selectedColor) {
                        shape.setStroke(4, Color.YELLOW); // 选中颜色加黄色边框
                    } else {
                        shape.setStroke(2, Color.WHITE); // 其他颜色加白色边框
                    }
                }
            }
        }
    }
    /**
     * createTempFile inserts random digits between prefix and suffix, so two captures in the same
     * second still get distinct files. As a side effect it overwrites imagePath, which
     * onActivityResult then decodes.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the captured photo can be decoded afterwards
        imagePath = image.getAbsolutePath();
        return image;
    }

    public final void saveImage() {
        // No photo in the background view means no image chosen yet.
        if (imageView.getDrawable() == null) {
            Toast.makeText(this, "请先选择图片", Toast.LENGTH_SHORT).show();
            return;
        }

        // The cast relies on the ImageView having received its image through setImageBitmap in
        // onActivityResult.
        final Bitmap backgroundBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // The mark layer is drawn at the origin without scaling. It lines up only if it matches
        // the background size, and anything beyond the background's bounds is cut off.
        final Bitmap editedBitmap = drawingView.getEditedBitmap();

        if (backgroundBitmap == null) {
            Toast.makeText(this, "没有图片可保存", Toast.LENGTH_SHORT).show();
            return;
        }

        // 创建一个新的Bitmap来合并背景和标记
        final Bitmap mergedBitmap = Bitmap.createBitmap(
                backgroundBitmap.getWidth(),
                backgroundBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        // 在新Bitmap上绘制背景和标记
        final Canvas canvas = new Canvas(mergedBitmap);
        // Order matters: background first, then marks, so the marks end up on top.
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);  // 绘制背景
        canvas.drawBitmap(editedBitmap, 0, 0, null);      // 绘制标记层

        try {
            // 保存合并后的图片
            String fileName = "Edited_Image_" + new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date()) + ".png";
            // The public Pictures directory; on older platforms writing here depends on the
            // storage permission asked for in checkPermissions.
            File storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);

            File imageFile = new File(storageDir, fileName);
            FileOutputStream fos = new FileOutputStream(imageFile);
            mergedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            // 通知系统添加图片
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    imageFile.getAbsolutePath(), fileName, null);

            Toast.makeText(this, "图片已保存到: " + imageFile.getAbsolutePath(),
                    Toast.LENGTH_LONG).show();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Keeps exactly one of the four mode buttons in the selected state; the undo, clear and save
     * buttons are not touched.
     */
    public final void updateModeSelection(Button selectedButton) {
        Button[] allButtons = {btnBrush, btnEraser, btnCircle, btnRect};
        for (Button btn : allButtons) {
            btn.setSelected(btn == selectedButton);
        }
    }
    /**
     * scale is the smaller of the two screen-to-image ratios, so the whole image fits and keeps
     * its aspect ratio. Small images are enlarged. Example: a 4000x3000 photo on a 1080x1920
     * screen gives min(0.27, 0.64) = 0.27, so 1080x810. A 500x500 image gives min(2.16, 3.84) =
     * 2.16, so 1080x1080.
     */
    public final Bitmap scaleBitmap(Bitmap bitmap) {
        // 获取屏幕尺寸
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // 计算缩放比例
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float scale = Math.min(screenWidth / width, screenHeight / height);

        return Bitmap.createScaledBitmap(bitmap, (int) (width * scale), (int) (height * scale), true);
    }
    /**
     * If any permission is missing, all three are requested together, once; the answer arrives in
     * onRequestPermissionsResult with code 3.
     */
    public final void checkPermissions() {
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 3);
                break;
            }
        }
    }
}
