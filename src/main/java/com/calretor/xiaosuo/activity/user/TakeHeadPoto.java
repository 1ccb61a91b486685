package com.calretor.xiaosuo.activity.user;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes the head image for MyAccountActivity: a photo from the camera (request 100) or a picture
 * from the album (101), then a square crop of it (102). The camera photo and the crop are files in
 * the app's cache, handed to the camera and crop apps through the app's FileProvider.
 * MyAccountActivity's onActivityResult calls cameraCROP or picCROP after the first step, and reads
 * getImage and getImgFile after the crop.
 */
public class TakeHeadPoto {
    public static final int REQUEST_CAMERA = 100;
    public static final int REQUEST_ALBUM = 101;
    public static final int REQUEST_CROP = 102;

    private static final String AUTHORITY = "com.calretor.xiaosuo.provider";
    /** Side of the cropped head image, in pixels. */
    private static final int CROP_SIZE = 300;

    private final MyAccountActivity activity;
    private final File cameraFile;
    private final File cropFile;

    public TakeHeadPoto(MyAccountActivity activity) {
        this.activity = activity;
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        cameraFile = new File(dir, "head_camera.jpg");
        cropFile = new File(dir, "head_crop.jpg");
    }

    /**
     * Opens the camera, which writes its photo to the camera file.
     */
    public void toCamer() {
        Uri output = FileProvider.getUriForFile(activity, AUTHORITY, cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The output uri is also the clip, so the write grant reaches it.
        intent.setClipData(ClipData.newRawUri("", output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Opens the album to pick one picture; its uri comes back as the result's data.
     */
    public void toPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Crops the photo the camera just took.
     */
    public void cameraCROP() {
        picCROP(FileProvider.getUriForFile(activity, AUTHORITY, cameraFile));
    }

    /**
     * Crops the picture at uri to a square CROP_SIZE pixels wide, written to the crop file.
     */
    public void picCROP(Uri uri) {
        Uri output = FileProvider.getUriForFile(activity, AUTHORITY, cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.setClipData(ClipData.newRawUri("", output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The cropped image, or null if there is none.
     */
    public Bitmap getImage() {
        return BitmapFactory.decodeFile(cropFile.getAbsolutePath());
    }

    /**
     * The file of the cropped image, which MyAccountActivity uploads.
     */
    public File getImgFile() {
        return cropFile;
    }
}
