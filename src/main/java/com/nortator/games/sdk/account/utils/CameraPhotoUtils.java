/*
 * Handles the avatar change flow: a photo comes from the camera or the gallery, is cropped to a
 * square, and is then uploaded. openCamera saves a timestamped file path in a static field, and
 * the activity result for that request must be forwarded to onActivityResult. That method sends a
 * gallery or camera image to the UCrop screen. When the crop result comes back, uploadImage
 * decodes the file, scales it to 300x300 if needed, and encodes it as Base64 JPEG. It sends the
 * result through modifyCustomAvatar and passes the returned avatar fields to
 * Account.avatarCallback. Each failure path ends in uploadImageError, which shows a toast.
 */
package com.nortator.games.sdk.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.interfaces.OnUserInfoRequestCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.core.utils.FileProviderUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

public class CameraPhotoUtils {
    /**
     * 裁剪
     */
    private static final int CROP_PHOTO = 22233;
    /**
     * 拍照
     */
    private static final int REQUEST_CAMERA = 32323;
    /**
     * 相册
     */
    public static final int REQUEST_PHOTO = 23232;
    /**
     * Static, so the path chosen in openCamera is still available when the camera result arrives
     * in onActivityResult.
     */
    private static String cameraPhotoPath = "";                //相机拍照保存的照片路径
    private static String cropPhotoPath = "";                  //照片裁剪完成后的路径
    private static Uri cropFileUri;

    /**
     * 裁剪宽度 300*300
     */
    private static int cropWidth = 300;
    /**
     * 裁剪高度
     */
    private static int cropHeight = 300;

    /**
     * 启动相机，拍照
     */
    public static void openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing is launched and no error is shown when no installed app can handle image
        // capture.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                // The file is only a path inside the root folder from PlatformUtils; the camera
                // app creates its content.
                File photoFile = createPhotoFile(activity);
                if (photoFile == null) {
                    AccLog.e("打开照相机->创建照片临时路径时,SD未挂载或不存在");
                    return;
                }
                cameraPhotoPath = photoFile.getAbsolutePath();

                AccDataReport.sharedInstance().i("打开照相机->图片预设位置", "图片预设位置: " + cameraPhotoPath);
                AccLog.i("打开照相机->图片预设位置:" + cameraPhotoPath);

                if (photoFile != null) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Passes a FileProvider Uri with read and write grants so the camera app can
                    // write the photo to that file.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(activity, photoFile));
                    activity.startActivityForResult(intent, REQUEST_CAMERA);
                }
            } catch (Exception error) {
                AccDataReport.sharedInstance().e("打开照相机->异常", "异常信息：" + error);
                AccLog.e("打开照相机->异常:" + error.toString());
            }
        }
    }

    /**
     * 处理相册选择、拍照和裁剪的返回结果
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results that are cancelled or use other codes fall through silently, except the UCrop
        // error case below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHOTO:
                    if (data != null && data.getData() != null) {
                        AccDataReport.sharedInstance().i("相册选择图片返回信息", "图片路径: " + data.getData());
                        AccLog.i("相册选择图片返回信息:" + data.getData());
                        // 启动自定义裁剪框
                        startCustomCropActivity(activity, data.getData(), "");

                    } else {
                        AccDataReport.sharedInstance().e("相册选择图片返回信息为空");
                        AccLog.e("相册选择图片返回信息为空");
                        uploadImageError(activity);
                    }
                    return;
                case REQUEST_CAMERA:
                    // An empty path means openCamera never set a target file, so the result is
                    // treated as a failure.
                    if (!TextUtils.isEmpty(cameraPhotoPath)) {
                        Uri uri = FileProviderUtils.getUriForFile(activity, new File(cameraPhotoPath));
                        if (uri != null) {
                            AccDataReport.sharedInstance().i("拍照返回->图片路径", "图片路径: " + uri.getPath());
                            AccLog.i("拍照返回的图片路径:" + uri.getPath());
                            // 启动自定义裁剪框
                            startCustomCropActivity(activity, uri, cameraPhotoPath);
                            return;
                        }
                    }
                    uploadImageError(activity);
                    break;
                case UCrop.REQUEST_CROP: // 自定义裁剪
                    // UCrop returns the output Uri that was set in startCustomCropActivity, which
                    // is the fixed cache file.
                    cropFileUri = UCrop.getOutput(data);
                    String mCroppedFilePath = cropFileUri.getPath();
                    if (!TextUtils.isEmpty(mCroppedFilePath)) {
                        AccDataReport.sharedInstance().i("自定义裁剪完的图片路径", "图片路径: " + mCroppedFilePath);
                        AccLog.i("裁剪完的图片路径:" + mCroppedFilePath);
                        uploadImage(activity, mCroppedFilePath);
                    } else {
                        AccDataReport.sharedInstance().e("自定义裁剪完的图片路径为空");
                        AccLog.e("裁剪完的图片路径为空");
                        uploadImageError(activity);
                    }
                    return;
                default:
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The error is read from the extra key that UCrop uses for its error value.
            AccDataReport.sharedInstance().e("自定义选择图片异常", "异常信息：" + data.getSerializableExtra("com.nortator.games.sdk.ucrop.Error"));
            PlatformLog.e("选择图片异常： " + data.getSerializableExtra("com.nortator.games.sdk.ucrop.Error"));
            uploadImageError(activity);
        }
    }

    /**
     * 启动自定义裁剪框
     */
    public static void startCustomCropActivity(final Activity activity, final Uri uri, final String cameraPath) {
        if (null == activity) {
            return;
        }

        // The crop screen is started on the UI thread, whichever thread the caller is on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every crop writes to the same cache file, nortator_cache_ucrop.jpg, so each new
                // crop replaces the last one.
                UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(activity.getCacheDir(), "nortator_cache_ucrop.jpg")), cameraPath);
                UCrop.Options options = new UCrop.Options();
                options.setHideBottomControls(true);
                // A 1:1 ratio and a maximum size of cropWidth x cropHeight keep the result square
                // and at most 300x300.
                uCrop.withAspectRatio(1, 1)
                        .withMaxResultSize(cropWidth, cropHeight)
                        .withOptions(options)
                        .start(activity);
                PlatformUtils.startAnim(activity);
            }
        });
    }

    /**
     * 上传压缩图片
     */
    private static void uploadImage(final Activity activity, String cropPhotoPath) {
        final Bitmap cropBitmap = BitmapFactory.decodeFile(cropPhotoPath);
        if (cropBitmap != null) {
            AccDataReport.sharedInstance().i("上传图片->图片尺寸", "图片尺寸: " + cropBitmap.getWidth() + "," + cropBitmap.getHeight());
            AccLog.i("裁剪图片尺寸：" + cropBitmap.getWidth() + "," + cropBitmap.getHeight());

            String mBase64;
            // An exact 300x300 bitmap is encoded as it is; any other size is scaled first.
            if (cropBitmap.getWidth() == cropWidth && cropBitmap.getHeight() == cropHeight) {
                mBase64 = imageToBase64(cropBitmap);
            } else {
                Bitmap reBitmap = scaleBitmap(cropBitmap, cropWidth, cropHeight);
                AccDataReport.sharedInstance().i("上传图片->缩放后图片尺寸", "图片尺寸: " + reBitmap.getWidth() + "," + reBitmap.getHeight());
                AccLog.i("缩放后图片尺寸：" + reBitmap.getWidth() + "," + reBitmap.getHeight());

                mBase64 = imageToBase64(reBitmap);
            }

            String base64 = mBase64;

            // Only a successful response is acted on; it shows a toast and passes the avatar and
            // avatarurl values to the callback.
            AccountNetwork.getInstance().modifyCustomAvatar(activity, base64, new OnUserInfoRequestCallback() {
                @Override
                public void onRequestSuccess(Map<String, Object> data, Bundle bundle) {
                    PlatformUtils.showToast(activity, "修改成功");
                    // String.valueOf turns a missing key into the text "null" instead of throwing.
                    if (Account.avatarCallback != null && data != null) {
                        Account.avatarCallback.onResult(String.valueOf(data.get("avatar")),
                                String.valueOf(data.get("avatarurl")));
                    } else {
                        AccLog.e("自定义头像上传成功,但回调接口为空");
                    }
                }

                @Override
                public void onRequestFailed(int errorCode, String message) {

                }
            });
        } else {
            AccDataReport.sharedInstance().e("上传图片的 Bitmap 图片为空");
            AccLog.e("上传图片的 Bitmap 图片为空,上传失败");
            uploadImageError(activity);
        }
    }

    /**
     * 按比例缩放图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float factor;
            float factorWidth = (float) maxWidth / width;
            float factorHeight = (float) maxHeight / height;
            // The smaller factor keeps the aspect ratio within both limits; 600x400 into 300x300
            // gives factors 0.5 and 0.75, so 0.5 yields 300x200. Smaller images are enlarged,
            // since the factor can exceed 1.
            factor = Math.min(factorWidth, factorHeight);
            Matrix matrix = new Matrix();
            matrix.postScale(factor, factor);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception ignored) {
        }
        return bitmap;
    }


    /**
     * 上传图片错误
     */
    private static void uploadImageError(Activity activity) {
        AccDataReport.sharedInstance().e("上传头像失败");
        PlatformUtils.showToast(activity, "头像设置失败");
    }

    public static String imageToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 75; the compressed bytes are then read from the in-memory stream.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            AccLog.e("CameraPhotoUtils -> imageToBase64 异常：" + e);
            e.printStackTrace();
        }
        byte[] imageBytes = baos.toByteArray();
        // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP leaves out line breaks.
        return Base64.encodeToString(imageBytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * 创建一个临时文件路径用于存储拍照照片
     */
    public static File createPhotoFile(Context context) {
        // Creates the folder if it is missing; the result of mkdirs is not checked.
        File dir = PlatformUtils.getRootFile(context);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A millisecond timestamp gives each photo a distinct name.
        String photoName = System.currentTimeMillis() + ".jpg";
        return new File(dir, photoName);
    }

    /**
     * 自定义头像上传完成后，移除照片缓存
     */
    private static void deleteCacheImage(String imageUrl) {
        // Deletes the given file and also the stored camera photo, each only if it exists.
        if (!TextUtils.isEmpty(imageUrl)) {
            AccLog.i("自定义头像上传完成,photoPath= " + imageUrl);
            File file = new File(imageUrl);

            if (file.exists()) {
                boolean result = file.delete();

                AccLog.i("自定义头像上传完成,裁剪照片删除: " + result);
            }
        }

        if (!TextUtils.isEmpty(cameraPhotoPath)) {
            File file = new File(cameraPhotoPath);

            if (file.exists()) {
                boolean result = file.delete();

                AccLog.i("自定义头像上传完成,拍照的照片删除: " + result);
            }
        }
    }
}
