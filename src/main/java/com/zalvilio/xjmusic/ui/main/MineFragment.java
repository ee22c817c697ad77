/*
 * Drives the account tab: it shows either a logged-out panel or the user's nickname, phone and
 * avatar, based on values kept through ShareUtil, and sends the download, local, settings,
 * favourites and recent buttons to the host MainUIActivity. refreshUI is the one place that reads
 * the login flag, and it runs from initUI, onHiddenChanged and onResume, so the panel follows
 * login and logout done elsewhere. Tapping the avatar while logged in opens a dialog that starts
 * the gallery picker or the camera. onActivityResult turns the returned image into a path in
 * imageFilePath, and onPublish checks its size, uploads it, then stores and shows the returned
 * avatar URL.
 */
package com.zalvilio.xjmusic.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.PhotoGameUploadPhotoUtil;
import com.zalvilio.xjmusic.util.ShareUtil;
import com.zalvilio.xjmusic.util.UploadSizeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class MineFragment extends BaseFragment {

    public static final String TAG = MineFragment.class.getName();

    private ImageView vLogout, vSet, vLove, vRecent;
    private TextView vName, vNum;
    /**
     * vLayoutLogout is the panel shown while logged out and vLayoutLogin the one shown while
     * logged in; every place that changes login state toggles both together, so only one is
     * visible afterwards.
     */
    private View vLayoutLogout, vLayoutLogin;
    private ImageView vLogin, vRegister;
    private ImageView vPhoto, vRecord, vDownload, vLocal;

    /**
     * Returns null for every tag, so no child fragment is created from a tag here.
     */
    @Override
    protected Fragment createFragmentByTag(String tag) {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initUI() {

        vLayoutLogin = findViewById(R.id.layout_login);
        vLogin = (ImageView) findViewById(R.id.btn_mine_login);
        vRegister = (ImageView) findViewById(R.id.btn_mine_reg);

        vLayoutLogout = findViewById(R.id.layout_logout);
        vLogout = (ImageView) findViewById(R.id.btn_mine_logout);

        vName = (TextView) findViewById(R.id.tx_mine_name);
        vNum = (TextView) findViewById(R.id.tx_mine_phone);

        vPhoto = (ImageView) findViewById(R.id.logo_user);
        vRecord = (ImageView) findViewById(R.id.btn__mine_record);

        vDownload = (ImageView) findViewById(R.id.btn__mine_download);
        // Each navigation button forwards to the host only when it is a MainUIActivity; under any
        // other host the tap does nothing.
        vDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof MainUIActivity) {
                    ((MainUIActivity) getActivity()).goDownload();
                }
            }
        });
        vLocal = (ImageView) findViewById(R.id.btn__mine_local);
        vLocal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof MainUIActivity) {
                    ((MainUIActivity) getActivity()).goLocalMusic();
                }
            }
        });
        vSet = (ImageView) findViewById(R.id.btn_mine_set);
        vSet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof MainUIActivity) {
                    ((MainUIActivity) getActivity()).goSetting();
                }
            }
        });
        vLove = (ImageView) findViewById(R.id.btn_mine_love);
        vLove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof MainUIActivity) {
                    ((MainUIActivity) getActivity()).goFavourate();
                }
            }
        });
        vRecent = (ImageView) findViewById(R.id.btn_mine_recent);
        vRecent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof MainUIActivity) {
                    ((MainUIActivity) getActivity()).goMyGroupList();
                }
            }
        });
        // The photo dialog opens only while the stored isLogin flag is true; taps while logged out
        // are ignored.
        vPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = ShareUtil.getBoolean(getActivity(), false, "isLogin");
                if (isLogin) {
                    showTakePhotoDialog();
                }
            }
        });
        // Logout clears the login and auto flags and four stored strings, then swaps straight to
        // the logged-out panel without calling refreshUI; KEY_USER_IMG stays stored, but refreshUI
        // reads it only while logged in.
        vLogout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.saveBoolean(getActivity(), false, "isLogin");
                ShareUtil.saveBoolean(getActivity(), false, "auto");
                ShareUtil.saveString(getActivity(), "", "cachepa");
                ShareUtil.saveString(getActivity(), "", "userphone");
                ShareUtil.saveString(getActivity(), "", "user_name");
                ShareUtil.saveString(getActivity(), "", "KEY_NECK_NAME");
                vLayoutLogout.setVisibility(View.VISIBLE);
                vLayoutLogin.setVisibility(View.GONE);
            }
        });
        // Register and login open separate activities; onResume refreshes the panel when the user
        // comes back.
        vRegister.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RegisterWithCodeActivity.class);
                startActivity(intent);
            }
        });
        vLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginUIActivity.class);
                startActivity(intent);
            }
        });
        // Runs here with hidden=false so the views show the stored login state as soon as they are
        // bound.
        refreshUI(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.i("mcm", "minefragment onHiddenChanged hidden=" + hidden);

        // Refreshing before super keeps the top bar in step with visibility: hiding only hides the
        // bar, showing re-reads the login state.
        refreshUI(hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // back from LoginUIActivity, the page shows the new login state
        if (!isHidden()) refreshUI(false);
    }

    /**
     * hidden=true only hides the top bar and leaves the panel untouched; hidden=false shows the
     * top bar and fills the panel from ShareUtil, with R.drawable.ic_user_big as the ImageLoader
     * placeholder for KEY_USER_IMG.
     */
    private void refreshUI(boolean hidden) {
        if (hidden) {
            hideTopBar();
        } else {
            showTopBar(true, false);
            boolean isLogin = ShareUtil.getBoolean(getActivity(), false, "isLogin");
            if (isLogin) {
                vName.setText(ShareUtil.getString(getActivity(), "", "KEY_NECK_NAME"));
                vNum.setText(ShareUtil.getString(getActivity(), "", "userphone"));

                ImageLoader.getInstance().displayImage(ShareUtil.getString(getActivity(), "", "KEY_USER_IMG"), vPhoto, R.drawable.ic_user_big);
                vLayoutLogout.setVisibility(View.GONE);
                vLayoutLogin.setVisibility(View.VISIBLE);
            } else {
                vLayoutLogout.setVisibility(View.VISIBLE);
                vLayoutLogin.setVisibility(View.GONE);
            }

        }

    }


    /**
     * Request codes that let onActivityResult tell gallery, camera and crop results apart.
     */
    private static final int RESULT_SYSTEM_FILE_IMAGE = 1002;
    private static final int RESULT_CAPTURE_IMAGE = 1001;
    private static final int CODE_CROP_IMAGE = 1003;

    /**
     * Only RESULT_OK results are handled, so a cancelled picker leaves imageFilePath unchanged;
     * each branch resolves a local path, which is stored in imageFilePath and published if
     * non-empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String imgPath = "";
        if (resultCode == android.app.Activity.RESULT_OK) {
            if (requestCode == RESULT_CAPTURE_IMAGE) {
                // The camera result carries no path, so the fixed file that camera() asked the
                // camera to write is used.
                imgPath = handleCameraResult();
            } else if (RESULT_SYSTEM_FILE_IMAGE == requestCode) {
                Log.i("chenwl", "url=" + data.getData().toString());
                if (data.getData().toString().startsWith("content://")) {
                    imgPath = getPathOfPhotoURI(data);
                } else {
                    String temp = data.getData().toString();
                    if (temp.startsWith("file:///")) {
                        temp = temp.substring(7);
                    }
                    try {
                        imgPath = URLDecoder.decode(temp, "UTF-8");
                        Log.i("chenwl", "imgPath=" + imgPath);

                    } catch (UnsupportedEncodingException e) {
                        // If decoding throws here, imgPath stays empty and no upload starts.
                        e.printStackTrace();
                    }
                }

            } else if (CODE_CROP_IMAGE == requestCode) {
                Log.i("mcm", "CODE_CROP_IMAGE");
                // A crop result publishes whatever path imageFilePath already holds; imgPath stays
                // empty, so imageFilePath is then reset to "" and the check below does not publish
                // a second time.
                onPublish();
            } else {
                imgPath = "";
            }
            imageFilePath = imgPath;
            if (!TextUtils.isEmpty(imageFilePath)) {
                onPublish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Path of the last chosen image, written by onActivityResult and read by onPublish.
     */
    private String imageFilePath = "";

    /**
     * Refuses a missing file, and a file over 3 * 1024 * 1024 = 3,145,728 bytes, with a toast;
     * otherwise the file returned by UploadSizeUtil.zoomFile is uploaded together with the stored
     * user_name.
     */
    private void onPublish() {

        File file = new File(imageFilePath);

        if (!file.exists()) {
            Toast.makeText(getActivity(), "请先选择照片", Toast.LENGTH_SHORT).show();
        } else if (file.length() > 3 * 1024 * 1024) {
            Toast.makeText(getActivity(), "您选择的照片太大，请确认上传的照片不超过 3MB", Toast.LENGTH_SHORT).show();
        } else {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile fill only the size fields of options, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            File f = UploadSizeUtil.zoomFile(getActivity(), file, 300);
            PhotoGameUploadPhotoUtil gameUploadPhotoUtil = new PhotoGameUploadPhotoUtil(getActivity(), "http://203.0.113.10:8090/xj_web_inter_v2/imusicXin!imgupload.action", ShareUtil.getString(getActivity(), "", "user_name"), f, true, new JSONCallBack() {
                @Override
                public void onResponseNull() {
                    Log.i("chenwl", "---onResponseNull---");
                    CommonMethod.toastFail(getActivity());
                }

                @Override
                public void onResponse(String desc, int status, JSONObject jsonObject) {
                    Log.i("chenwl", "jsonObject=" + jsonObject);
                    if (jsonObject != null) {
                        // On any non-null JSON the userImg value (optString gives "" if it is
                        // absent) is saved under KEY_USER_IMG, which refreshUI loads on later
                        // visits, and shown at once.
                        String picUrl = jsonObject.optString("userImg");
                        ShareUtil.saveString(getActivity(), picUrl, "KEY_USER_IMG");
                        ImageLoader.getInstance().displayImage(picUrl, vPhoto, R.drawable.ic_user_big);
                    } else {
                        CommonMethod.toastFail(getActivity());
                    }
                }

                @Override
                public void onNoNet() {
                    Log.i("chenwl", "---onNoNet---");
                    CommonMethod.toastNoNet(getActivity());
                }
            });
            // Nothing is uploaded until execute is called; the result reaches the callbacks above.
            gameUploadPhotoUtil.execute();
        }


    }

    /**
     * Decodes the file and, when EXIF reports a rotation, passes it through rotateBitmap, which
     * also shrinks it; images with no rotation keep their full size.
     */
    private Bitmap loadBitmap(String imgpath) {
        int digree = getImageOritationDegree(imgpath);
        Bitmap bm = BitmapFactory.decodeFile(imgpath);
        if (digree != 0) {
            bm = rotateBitmap(bm, digree);
        }
        return bm;
    }

    private Bitmap rotateBitmap(Bitmap bm, int digree) {
        Matrix m = new Matrix();
        m.postRotate(digree);
        // Scaling follows the rotation, so a 1000x800 image turned 90 degrees becomes 800x1000 and
        // then 320x400.
        m.postScale(0.4f, 0.4f);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
    }

    /**
     * Looks up the MediaStore DATA column for the picked URI and returns the first row's value, or
     * "" when the cursor has no rows; any exception shows a toast and also yields "", which stops
     * publishing.
     */
    private String getPathOfPhotoURI(Intent data) {
        String path = "";
        try {
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(proj[0]));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "获取图片异常", Toast.LENGTH_LONG).show();
        }
        return path;
    }

    /**
     * Must match the path camera() passes as EXTRA_OUTPUT, because the camera writes the photo
     * there.
     */
    private String handleCameraResult() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/myphoto/test.jpg";
    }


    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; unreadable files and every other
     * orientation value, including mirrored and undefined ones, give 0.
     */
    private int getImageOritationDegree(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exif != null) {
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Opens a content picker limited to images; its result comes back under
     * RESULT_SYSTEM_FILE_IMAGE.
     */
    private void getAlbumPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, RESULT_SYSTEM_FILE_IMAGE);
    }

    /**
     * Creates the myphoto directory if needed, then asks the camera to write to myphoto/test.jpg,
     * the same file for every capture; errors are only logged, and in that case no camera opens.
     */
    public void camera() {
        try {
            String SAVED_PATH = "/myphoto";
            File out = new File(Environment.getExternalStorageDirectory().toString() + SAVED_PATH);
            if (!out.exists()) {
                out.mkdirs();
            }
            Uri imageFileUri;
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myphoto/test.jpg";
            // 获取图片保存路径
            File imageFile = new File(path);
            imageFileUri = Uri.fromFile(imageFile);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
            // 启动系统相机
            startActivityForResult(intent, RESULT_CAPTURE_IMAGE); // 此处的RESULT_CAPTURE_IMAGE是判断相机是否创建的标签
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Dialog dialog;

    /**
     * The dialog is built on first use and reused afterwards.
     */
    private void showTakePhotoDialog() {
        if (dialog == null) {
            initDialog();
        }
        dialog.show();
    }

    private void initDialog() {
        dialog = new Dialog(getActivity(), R.style.custom_dialog);
        dialog.setCancelable(true);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_publish_photo, null);
        // The dialog content is stretched to the full screen width.
        int width = getResources().getDisplayMetrics().widthPixels;
        v.findViewById(R.id.layout_dialog).setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Tapping the blank area cancels the dialog, just like the cancel button.
        v.findViewById(R.id.view_blank).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        v.findViewById(R.id.btn_from_album).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is launched before the dialog is cancelled; the chosen image arrives
                // later in onActivityResult.
                getAlbumPhoto();
                dialog.cancel();
            }
        });
        v.findViewById(R.id.btn_from_camera).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                camera();
                dialog.cancel();
            }
        });
        v.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setContentView(v);
        dialog.getWindow().setWindowAnimations(R.style.mydialogstyle);
    }

}
