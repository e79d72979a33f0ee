/*
 * Shows the code and avatar held in ToolUtils2.SimpleUserInfo and lets the user replace the
 * avatar. Tapping the avatar opens a two-item dialog. The camera or gallery result returns through
 * onActivityResult and goes to the system crop screen. The cropped 320x320 bitmap is then shown in
 * both image views and uploaded on a background thread by HeadImageUploader. The bitmap field is
 * written by setImage and read by the uploader, and MeFragment.headPath keeps the last crop result
 * for later launches.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.fragments.MeFragment;
import com.ixvivik.jiatinggou.zhang.utils.DownLoad;
import com.ixvivik.jiatinggou.zhang.views.MohuImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.belvevex.sdk.base.ActionBase;
import org.belvevex.sdk.utils.FormFile;
import org.belvevex.sdk.utils.ResponseParam;
import org.belvevex.sdk.utils.SocketHttpRequester;

public class UserInfoActivity extends BaseActivity
{

    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
     */
    private static final int ACTION_CAMERA = 1;
    private static final int ACTION_ALBUM = 2;
    private static final int CROP_RESULT = 3;
    @InjectView(R.id.iv_head_img)
    ImageView mHeadImg;
    @InjectView(R.id.tv_info_bg_header)
    MohuImageView mBgHeader;
    @InjectView(R.id.tv_phone)
    TextView mPhone;

    /**
     * Dialog entries; their positions 0 and 1 are the which values handled in initEvents.
     */
    private String[] items = new String[]{"拍照", "相册"};
    /**
     * Read once when the activity is created, so later changes to SimpleUserInfo.headImg are not
     * seen here.
     */
    private String headImg = ToolUtils2.SimpleUserInfo.headImg;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "个人信息", "");
        setContentView(requestView(R.layout.zhang_activity_userinfo, toolBar, 0));
        ButterKnife.inject(this);
        initEvents();
    }

    private void initEvents()
    {
        mPhone.setText(ToolUtils2.SimpleUserInfo.code + "");
        // builder is created here and shown by onClick, so initEvents must run before the avatar
        // can be tapped.
        builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case 0:
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 判断存储卡是否可以用，可用进行存储
                        if (ZhUtils.hasSDCard())
                        {
                            // With storage present, the camera writes its photo to face.jpg in
                            // external storage, the same path that onActivityResult later crops.
                            // Without storage, no output file is set.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory(), "face.jpg")));
                        }

                        startActivityForResult(intent, ACTION_CAMERA);
                        break;
                    case 1:
                        // Any image picker can answer; its result carries the picked image's Uri
                        // in getData.
                        Intent photoIntent = new Intent();
                        /* 开启Pictures画面Type设定为image */
                        photoIntent.setType("image/*");
                        /* 使用Intent.ACTION_GET_CONTENT这个Action */
                        photoIntent.setAction(Intent.ACTION_GET_CONTENT);
                        /* 取得相片后返回本画面 */
                        startActivityForResult(photoIntent, ACTION_ALBUM);
                    default:
                        break;
                }
            }
        });
        // A crop kept in the static MeFragment.headPath is shown in place of the stored URL.
        // headImg is only downloaded, with default placeholders, when no crop is kept.
        if (MeFragment.headPath != null)
        {

            setImage(MeFragment.headPath);
        }
        else if (headImg != null && headImg.length() > 0)
        {
            DownLoad.downLoadPhoto(this, headImg, mHeadImg, R.drawable.default_head, null);
            DownLoad.downLoadPhoto(this, headImg, mBgHeader, R.drawable.bg_head, null);
        }
    }

    private void startPhotZoom(Uri uri)
    {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", true);

        // aspectX,aspectY是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // return-data asks the crop screen to put the cropped bitmap in the result extras, which
        // setImage reads under the key data.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera, album or crop screens are ignored.
        if (resultCode != RESULT_CANCELED)
        {
            switch (requestCode)
            {
                // The photo is read back from face.jpg. Without external storage the camera result
                // is dropped and nothing is cropped.
                case ACTION_CAMERA:
                    if (ZhUtils.hasSDCard())
                    {
                        File tempFile = new File(Environment.getExternalStorageDirectory() + "/face.jpg");
                        startPhotZoom(Uri.fromFile(tempFile));
                    }
                    break;
                case ACTION_ALBUM:// 点击相册后
                    // Only a result that carries a Uri is passed on to cropping.
                    if (data != null && data.getData() != null)
                    {
                        startPhotZoom(data.getData());
                    }
                    break;
                case CROP_RESULT:
                    if (data != null)
                    {
                        // The whole crop intent is kept in MeFragment.headPath, which initEvents
                        // checks on the next launch; MeFragment.isFirst is also set to true.
                        setImage(data);
                        MeFragment.headPath = data;
                        MeFragment.isFirst = true;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 拍照或相册返回后设置头像
     * @param data
     */
    private void setImage(Intent data)
    {
        if (data != null)
        {
            // Nothing happens if the result carries no extras.
            Bundle bundle = data.getExtras();
            if (bundle != null)
            {
                // The bitmap is stored in the field before the thread starts because
                // HeadImageUploader reads it from there. Each call starts a new upload, including
                // the call from initEvents for a kept crop.
                bitmap = bundle.getParcelable("data");
                mHeadImg.setImageBitmap(bitmap);
                mBgHeader.setImageBitmap(bitmap);
                new Thread(new HeadImageUploader()).start();
            }
        }
    }

    @Override
    public void requestInit()
    {

    }

    private AlertDialog.Builder builder;
    private Bitmap bitmap;

    /**
     * Posts the current bitmap as a multipart form, with a userId field, to BASE_URL plus
     * /user/updateUser. It runs on its own thread so the network call stays off the UI thread.
     */
    class HeadImageUploader implements Runnable
    {
        @Override
        public void run()
        {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
            FormFile[] formFiles = new FormFile[1];
            try
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Encoded as JPEG at quality 100 into memory; the bytes become a single FormFile
                // named head.jpg.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bytes = baos.toByteArray();
                FormFile headFile = new FormFile("head.jpg", bytes, "Content-Type:",
                        "application/octet-stream;multipart/form-data");

                formFiles[0] = headFile;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                // Only success is logged. Failure and exception callbacks are empty, thrown
                // exceptions are printed, and nothing is shown to the user.
                SocketHttpRequester.post(ActionBase.BASE_URL + "/user/updateUser", hashMap, formFiles, new SocketHttpRequester.onRequestLister()
                {
                    @Override
                    public void onActionSuccess(int actionId, ResponseParam ret)
                    {
                        Log.d("Debug:", "modify head image success");
                    }

                    @Override
                    public void onActionFailed(int actionId, int httpStatus)
                    {

                    }

                    @Override
                    public void onActionException(int actionId, String exception)
                    {

                    }
                });
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bound to the avatar; shows the camera and gallery dialog built in initEvents.
     */
    @OnClick(R.id.iv_head_img)
    public void onClick()
    {
        builder.show();
    }
}
