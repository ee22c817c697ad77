/*
 * Settings screen that shows the stored profile, offers log-in, registration, log-out and app
 * sharing, and lets a logged-in user replace the avatar. The avatar flow runs in steps through
 * onActivityResult. The photo dialog starts either the camera, which writes to myphoto/test.jpg,
 * or a content picker. The returned image is turned into a file path and opened in
 * CropImageActivity, and when that returns, onPublish uploads the file and stores the new image
 * URL. imageFilePath carries the path between the pick result and the crop result, and the three
 * request codes tell the stages apart.
 */
package com.zalvilio.xjmusic.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.ui.BaseActivity;
import com.zalvilio.xjmusic.ui.MainActivity;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.PhotoGameUploadPhotoUtil;
import com.zalvilio.xjmusic.util.ShareDialogUtil;
import com.zalvilio.xjmusic.util.ShareUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * description：设置界面
 */
public class SetActivity extends BaseActivity {


    /**
     * Built on first use by showTakePhotoDialog and reused afterwards.
     */
    private Dialog dialog;

    private TextView vShare_txt;

    /**
     * Shows the avatar from the KEY_USER_IMG preference and is refreshed after a successful
     * upload.
     */
    private ImageView iv_user;

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_set;
    }

    @Override
    public void initChildActivity(Bundle savedInstanceState) {

        initUI();

        iv_user = (ImageView) findViewById(R.id.iv_user);

        ImageLoader.getInstance().displayImage(ShareUtil.getString(this, "", "KEY_USER_IMG"),iv_user,R.drawable.ic_user_big);

        iv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user, per the isLogin flag, can open the photo dialog; taps are
                // ignored otherwise.
                if(ShareUtil.getBoolean(SetActivity.this,false,"isLogin")) {
                    showTakePhotoDialog();
                }
            }
        });




        findViewById(R.id.layout_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialogUtil.showApp(SetActivity.this);
            }
        });

    }

    /**
     * Picks the button set from the isLogin flag. Logged in shows the profile text, version and a
     * log-out button. Logged out shows log-in and register buttons, each of which opens its screen
     * and closes this one.
     */
    private void initUI() {

        if (ShareUtil.getBoolean(this, false, "isLogin")) {
            ((TextView) findViewById(R.id.tx_user_name)).setText(ShareUtil.getString(this, "", "KEY_NECK_NAME"));

            ((TextView) findViewById(R.id.tx_tel)).setText(ShareUtil.getString(this, "", "userphone"));
            try {
                // The version label is filled only in the logged-in branch; a failed lookup of the
                // app's own package leaves it unset.
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                ((TextView) findViewById(R.id.tx_version)).setText("V" + info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            vShare_txt = (TextView) findViewById(R.id.share_txt);

            Typeface mFace = Typeface.createFromAsset(getAssets(), "Fonts/1.ttf");

            vShare_txt.setTypeface(mFace);

            vShare_txt.setTextColor(Color.GRAY);

            findViewById(R.id.btn_login).setVisibility(View.GONE);
            findViewById(R.id.btn_register).setVisibility(View.GONE);
            findViewById(R.id.btn_logout).setVisibility(View.VISIBLE);
            // Log-out clears the listed login flags and identity keys, starts MainActivity, sends
            // the BROADCAST_ACTION_REFRESH_ICON broadcast, then closes this screen.
            findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil.saveBoolean(SetActivity.this, false, "isLogin");
                    ShareUtil.saveBoolean(SetActivity.this, false, "auto");
                    ShareUtil.saveString(SetActivity.this, "", "cachepa");
                    ShareUtil.saveString(SetActivity.this, "", "userphone");
                    ShareUtil.saveString(SetActivity.this, "", "user_name");
                    ShareUtil.saveString(SetActivity.this, "", "KEY_NECK_NAME");


                    Intent intent = new Intent(SetActivity.this, MainActivity.class);
                    startActivity(intent);
                    Intent it = new Intent("BROADCAST_ACTION_REFRESH_ICON");
                    sendBroadcast(it);
                    SetActivity.this.finish();
                }
            });
        } else {
            findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SetActivity.this, AppRegisterActivity.class);
                    startActivity(intent);
                    SetActivity.this.finish();
                }
            });

            findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SetActivity.this, AppLoginActivity.class);
                    startActivity(intent);
                    SetActivity.this.finish();
                }
            });

            findViewById(R.id.btn_login).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_register).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_logout).setVisibility(View.GONE);
        }


    }

    @Override
    public String getPageTitle() {
        return "订购彩铃";
    }

    @Override
    public int getPageTitleImgRes() {
        return R.drawable.txt_set;
    }


    /**
     * Path of the image waiting to be cropped or uploaded; set from each pick result and read by
     * onPublish when the crop returns.
     */
    private String imageFilePath = "";

    /**
     * Request codes for the three stages: camera capture, picked file, and crop.
     */
    private static final int RESULT_CAPTURE_IMAGE = 1001;
    private static final int RESULT_SYSTEM_FILE_IMAGE = 1002;
    private static final int CODE_CROP_IMAGE = 1003;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results skip all handling and go straight to super.
        if (resultCode == RESULT_OK) {
            String imgPath = "";
            if (requestCode == RESULT_CAPTURE_IMAGE) {
                imgPath = handleCameraResult();
            } else if (RESULT_SYSTEM_FILE_IMAGE == requestCode) {
                // data is read only in this branch; the camera branch gets its file from a fixed
                // path instead.
                Log.i("jdoe", "url=" + data.getData().toString());
                if (data.getData().toString().startsWith("content://")) {
                    imgPath = getPathOfPhotoURI(data);
                } else {
                    String temp = data.getData().toString();
                    if (temp.startsWith("file:///")) {
                        temp = temp.substring(7);
                    }
                    try {
                        imgPath = URLDecoder.decode(temp, "UTF-8");
                        Log.i("jdoe", "imgPath=" + imgPath);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else if (CODE_CROP_IMAGE == requestCode) {
                // onPublish reads imageFilePath before the assignment below resets it to empty,
                // and the empty value keeps the crop screen from opening again.
                onPublish();
            } else {
                imgPath = "";
            }
            imageFilePath = imgPath;
            // Any non-empty path from capture or pick goes to CropImageActivity; an empty one ends
            // the flow silently.
            if (!TextUtils.isEmpty(imageFilePath)) {
                Intent intent = new Intent(SetActivity.this, CropImageActivity.class);
                Log.i("jdoe", "--imageFilePath==" + imageFilePath);
                intent.putExtra("data", imageFilePath);
                startActivityForResult(intent, CODE_CROP_IMAGE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Uploads the file at imageFilePath with the stored user name through
     * PhotoGameUploadPhotoUtil. On a reply it saves the "userImg" URL under KEY_USER_IMG and shows
     * it in iv_user.
     */
    private void onPublish() {


        File file = new File(imageFilePath);
        // A missing file, or one larger than 3 MiB (3 * 1024 * 1024 = 3,145,728 bytes), is skipped
        // with no message.
        if (!file.exists() || file.length() > 3 * 1024 * 1024) {
            return;
        }



        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);


        PhotoGameUploadPhotoUtil gameUploadPhotoUtil = new PhotoGameUploadPhotoUtil(SetActivity.this, "http://203.0.113.10:8090/xj_web_inter_v2/imusicXin!imgupload.action", ShareUtil.getString(SetActivity.this,"","user_name"), file, true, new JSONCallBack() {
            @Override
            public void onResponseNull() {
                Log.i("jdoe", "---onResponseNull---");
                CommonMethod.toastFail(SetActivity.this);
            }

            @Override
            public void onResponse(String desc, int status, JSONObject jsonObject) {
                Log.i("jdoe", "jsonObject=" + jsonObject);

                // A null body counts as failure; a body without userImg stores and shows an empty
                // string, since optString returns "" for a missing key.
                if (jsonObject != null) {
                    String picUrl = jsonObject.optString("userImg");
                    ShareUtil.saveString(SetActivity.this,picUrl,"KEY_USER_IMG");
                    ImageLoader.getInstance().displayImage(picUrl,iv_user,R.drawable.ic_user_big);
                } else {
                    CommonMethod.toastFail(SetActivity.this);
                }
            }

            @Override
            public void onNoNet() {
                Log.i("jdoe", "---onNoNet---");
                CommonMethod.toastNoNet(SetActivity.this);
            }
        });

        gameUploadPhotoUtil.execute();
    }


    /**
     * Decodes the file at full size and, when EXIF reports a rotation, passes it through
     * rotateBitmap, which also shrinks it.
     */
    private Bitmap loadBitmap(String imgpath) {
        int digree = getImageOritationDegree(imgpath);

        Bitmap bm = BitmapFactory.decodeFile(imgpath);
        if (digree != 0) {
            bm = rotateBitmap(bm, digree);
        }
        return bm;
    }

    /**
     * 旋转图片并缩小
     *
     * @param bm
     * @param digree
     * @return Bitmap
     */
    private Bitmap rotateBitmap(Bitmap bm, int digree) {
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        // Rotation is applied first, then a 0.4 scale, so a 1000x800 image turned 90 degrees comes
        // out 320x400.
        matrix.postRotate(digree);
        matrix.postScale(0.4f, 0.4f);
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * Returns the path from the DATA column of the first row, or an empty string when there is no
     * row or the query throws.
     */
    private String getPathOfPhotoURI(Intent data) {
        String path = "";
        try {
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Reads the camera output at myphoto/test.jpg, caps its longer side at 1280 pixels and applies
     * the EXIF rotation. It writes the result to myphoto/result.jpg as JPEG at quality 50 and
     * returns that path. If neither change is needed, the original path is returned, and a write
     * error returns an empty string.
     */
    private String handleCameraResult() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myphoto/test.jpg";
        String imageresult = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myphoto/result.jpg";//新文件
        Display currentDisplay = getWindowManager().getDefaultDisplay();//取得当前屏幕的分辨率
        int dw = currentDisplay.getWidth();
        int dh = currentDisplay.getHeight();
        int desWidth = 0, desHeight = 0;
        Bitmap bitmap, bitmap1;
        // Load up the image's dimensions not the image itself
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(path, bmpFactoryOptions);
        int bitWidth = bmpFactoryOptions.outWidth;
        int bitHeight = bmpFactoryOptions.outHeight;
        int maxLen = 1280;
        // Only the longer side is checked: a 3000x4000 portrait gives desHeight 1280, hz 0.32 and
        // desWidth 960, while a 1000x800 image leaves both targets at 0.
        if (bitHeight >= bitWidth) {
            if (bitHeight > maxLen) {
                desHeight = maxLen;
                float hz = (float) desHeight / bitHeight;
                desWidth = (int) (bitWidth * hz);
            }
        } else {
            if (bitWidth > maxLen) {
                desWidth = maxLen;
                float wz = (float) desWidth / bitWidth;
                desHeight = (int) (bitHeight * wz);
            }
        }
        bmpFactoryOptions.inJustDecodeBounds = false;
        bitmap1 = BitmapFactory.decodeFile(path, bmpFactoryOptions);
        // A target of 0 means no scaling on that axis, so the factor falls back to 1; in the
        // 3000x4000 case both factors are 0.32.
        float scaleWidth = desWidth == 0 ? 1 : (float) desWidth / bitWidth;
        float scaleHeight = desHeight == 0 ? 1 : (float) desHeight / bitHeight;
        int digree = getImageOritationDegree(path);
        if (digree == 0 && scaleHeight == 1 && scaleWidth == 1) {

            Log.e("asmith", "图片既不需要压缩 也不需要旋转 digree ==" + digree);

        } else {
            // 压缩图片
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            if (digree != 0) {
                // 旋转图片
                Log.e("asmith", "压缩图片的时候  图片需要旋转旋转 digree ==" + digree);
                // postRotate after postScale turns the already scaled image, so the 0.32 example
                // becomes 960x1280 and then 1280x960 when turned 90 degrees.
                matrix.postRotate(digree);
            }
            Bitmap newBit = Bitmap.createBitmap(bitmap1, 0, 0,
                    bitWidth, bitHeight, matrix, true);
            // The full-size decode is recycled once the transformed copy exists, and only newBit
            // is written out.
            bitmap1.recycle();
            bitmap1 = newBit;
            File resultFile = new File(imageresult);
            try {
                FileOutputStream fOut = new FileOutputStream(resultFile);//输出流
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
                fOut.flush();
                fOut.close();
                path = imageresult;
            } catch (Exception e) {
                e.printStackTrace();
                path = "";
            }
        }

        return path;
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other value, a missing tag, or
     * a file ExifInterface cannot open gives 0.
     */
    private int getImageOritationDegree(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int digree = 0;
        if (exif != null) {
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
                default:
                    digree = 0;
                    break;
            }
        }
        return digree;
    }

    private void getAlbumPhoto() {
        // The result comes back under RESULT_SYSTEM_FILE_IMAGE and is resolved in
        // onActivityResult.
        Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(albumIntent, RESULT_SYSTEM_FILE_IMAGE);
    }

    /**
     * Makes sure the myphoto folder exists and asks the camera, through EXTRA_OUTPUT, to write to
     * myphoto/test.jpg, the same path handleCameraResult reads afterwards.
     */
    public void camera() {
        try {
            File out = new File(Environment.getExternalStorageDirectory().toString() + "/myphoto");
            if (!out.exists()) {
                out.mkdirs();
            }

            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myphoto/test.jpg";
            File imageFile = new File(path);
            Uri imageFileUri = Uri.fromFile(imageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
            startActivityForResult(intent, RESULT_CAPTURE_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showTakePhotoDialog() {
        // The dialog is built once and kept, so its layout and listeners are set up only on the
        // first call.
        if (dialog == null) {
            initDialog();
        }
        dialog.show();
    }

    private void initDialog() {
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setCancelable(true);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_publish_photo, null);
        int width = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        // Forces the dialog content to the full screen width with wrap-content height.
        v.findViewById(R.id.layout_dialog).setLayoutParams(new LinearLayout.LayoutParams(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

        // A tap on the blank area outside the buttons closes the dialog, as the cancel button
        // does.
        v.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        v.findViewById(R.id.btn_from_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each source button starts its request before cancelling the dialog; the result
                // arrives later in onActivityResult.
                getAlbumPhoto();
                dialog.cancel();
            }
        });

        v.findViewById(R.id.btn_from_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                camera();
                dialog.cancel();
            }
        });
        v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setContentView(v);
        dialog.getWindow().setWindowAnimations(R.style.mydialogstyle);// 添加动画
    }


}
