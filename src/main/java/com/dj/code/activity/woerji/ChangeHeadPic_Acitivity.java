/*
 * Changes the user's avatar. A tap on rl_change checks the network and storage permission, then
 * offers camera or gallery. Either result goes through the system crop activity, whose bitmap is
 * shown as a circle, saved compressed, and uploaded by LoadTask_update_img. onActivityResult
 * routes by the three request codes, so the flow runs from capture or pick, to crop, to upload.
 * The field file links camera() to the camera result, and the field data carries the parsed upload
 * response from the background callback to onPostExecute.
 */
package com.dj.code.activity.woerji;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dj.code.R;
import com.dj.code.activity.father.Father_Activity;
import com.dj.code.config.dateConfig;
import com.dj.code.utils.CommonUtil;
import com.dj.code.utils.UploadUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lin.jiu.zz.lin_library.server.ZhangZhen_;
import lin.jiu.zz.lin_library.server.impl.ZhangZhen_Impl;
import lin.jiu.zz.lin_library.tool.zSugar;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeHeadPic_Acitivity extends Father_Activity implements View.OnClickListener {

    private ImageView barLeftIv, wo_touxiang;
    private RelativeLayout rl_change;
    /**
     * onCreate does not call init_f, so init looks up the title and back views itself.
     */
    private TextView tv_top_title;
    /**
     * 头像文件
     */
    private static final String PHOTO_FILE_NAME = "user_icon.jpg";
    /**
     * camera() reassigns this to the storage root without "/dangjian". After a capture, the crop
     * uses that path; the upload always sends the cropped copy saved under "/dangjian".
     */
    private File file = new File(Environment.getExternalStorageDirectory() + "/dangjian", PHOTO_FILE_NAME);

    /* 请求识别码 */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    public ZhangZhen_ zz_ = new ZhangZhen_Impl();
    /**
     * Written on the worker thread by doInBackground and by the JSON callback. It is reset to ""
     * at the start of each upload, so an earlier success cannot mask a later failure.
     */
    String data = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeheadpic);
        init();
    }

    private void init() {
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("更换头像");
        wo_touxiang = (ImageView) findViewById(R.id.wo_touxiang);

        rl_change = (RelativeLayout) findViewById(R.id.rl_change);
        rl_change.setOnClickListener(this);
        barLeftIv = (ImageView) findViewById(R.id.iv_left);
        barLeftIv.setVisibility(View.VISIBLE);
        barLeftIv.setOnClickListener(this);
    }

    /**
     * 获取权限
     *
     * @return
     */
    private boolean qxpd() {
        // Only write-storage permission is checked, and it is never requested here; when it is
        // missing the user is just told to grant it in settings.
        int check_storage = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        return check_storage == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                // getAnim(1) supplies the enter and exit animations applied to this screen's
                // finish.
                dateConfig.animEntity anim = dateConfig.getAnim(1);
                overridePendingTransition(anim.getOne(), anim.getTwo());
                break;
            case R.id.rl_change:
                //更换
                int netState = zz_.sugar_getAPNType(ChangeHeadPic_Acitivity.this);
                // Any value other than -1 lets the flow continue; -1 shows the network toast and
                // no dialog.
                if (netState != -1) {
                    if (qxpd()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChangeHeadPic_Acitivity.this);
                        builder.setTitle("选择头像");
                        builder.setPositiveButton("从相机", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // camera and gallery ignore their View argument, so passing null
                                // is fine.
                                camera(null);
                            }
                        });
                        builder.setNegativeButton("从相册", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                gallery(null);
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        zSugar.toast(ChangeHeadPic_Acitivity.this, "请在设置中给予sd卡使用权限");
                    }
                } else {
                    zSugar.toast(ChangeHeadPic_Acitivity.this, "请检查网络");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is never checked; a cancelled pick or crop returns null data and is skipped
        // by the null checks.
        if (requestCode == PHOTO_REQUEST_GALLERY) { //相册
            if (data != null) {
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            //相机
            if (file.length() != 0) {
                Uri uri = Uri.fromFile(file);
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            //裁剪后
            if (data != null) {
                // The bitmap is saved synchronously inside this call before the upload starts,
                // which matters because the task uploads that saved file.
                setImageTomy_head_picView(data);
                try {
                    //上传此文件
                    new LoadTask_update_img().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 截取大小后的图片
     *
     * @param data
     */
    private void setImageTomy_head_picView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // The "data" extra exists only because crop asked for return-data, which puts the
            // 260x260 bitmap in the result intent.
            Bitmap bitmap = extras.getParcelable("data");
            Bitmap roundBitmap = CommonUtil.toRoundBitmap(bitmap); // 这个时候的图片已经被处理成圆形的了
            // The compressed copy is made from the square bitmap, not the round one, so the
            // uploaded image is square while only the on-screen image is round.
            Bitmap comp = CommonUtil.comp(bitmap);
            CommonUtil.SavePicInLocal(comp); // 保存截取大小位置后的图片到本地
            wo_touxiang.setImageBitmap(roundBitmap);
        }
    }

    /**
     * 检查是否有SD卡
     *
     * @return
     */
    private boolean hasSdcard() {
        // Only the MEDIA_MOUNTED state counts as usable; read-only or removed storage returns
        // false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从相机获取图片
     *
     * @param view
     */
    public void camera(View view) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //初始化头像
        file = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
        //先删除存在的
        file.delete();
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            //输出路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

            // Request code 1 tells onActivityResult to crop the file written to EXTRA_OUTPUT.
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        } else {
            Toast.makeText(this, "请检查内存卡是否存在", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从相册获取图片
     *
     * @param view
     */
    public void gallery(View view) {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 2 tells onActivityResult to crop the picked image's Uri.
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop request asks for a 1:1 area scaled to 260 by 260, as JPEG, with face detection
        // off. Its bitmap comes back in the result intent rather than as a file.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 260);
        intent.putExtra("outputY", 260);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    public class LoadTask_update_img extends AsyncTask<String, Void, String> {
        /**
         * The endpoint is built when the task object is created, from the base URL and the avatar
         * path.
         */
        String url = dateConfig.URL_All + dateConfig.my_avatar;

        @Override
        protected String doInBackground(String... params) {
            data = "";
            Map<String, String> texts = new HashMap<String, String>();
            Map<String, File> files = new HashMap<String, File>();
            // The cropped copy that SavePicInLocal wrote goes in the multipart part "uploadfile"
            // with no text fields.
            files.put("uploadfile", new File(Environment.getExternalStorageDirectory() + "/dangjian", PHOTO_FILE_NAME));
            try {
                // Posted with an empty text map. If post throws IOException, data stays "" and the
                // upload is reported as failed.
                String result = UploadUtil.post(url, texts, files);
                Log.d("EE", result);
                try {
                    // The callback takes the "data" string from the response; a parse error or a
                    // missing key leaves data as "".
                    zz_.sugar_getJson_ONE(result, new ZhangZhen_.sugar_JsonCallback() {
                        @Override
                        public void sugar_getJSON(JSONObject jsonObject) throws JSONException {
                            data = jsonObject.getString("data");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // Success is judged only by non-empty data: a response whose "data" is "" counts as a
            // failure, while any non-empty value counts as success.
            if (data.length() != 0) {
                zSugar.toast(ChangeHeadPic_Acitivity.this, "头像上传成功");
            } else {
                zSugar.toast(ChangeHeadPic_Acitivity.this, "头像上传失败");
            }

        }
    }


}
