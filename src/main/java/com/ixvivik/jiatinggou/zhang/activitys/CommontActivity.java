/*
 * Lets the user review each good of one order, adding text and pictures, and posts every review to
 * the server. onCreate reads the order id from the launching intent, shows a loading dialog and
 * asks for the order's goods with request id FIRST. onActionSuccess turns the JSON reply into
 * CommentBean rows for the list adapter and links each row's picture request to a bottom dialog
 * offering camera or album. The picked image comes back through onActivityResult and goes to the
 * row saved in index. Submitting checks every row has text, then starts one CommentSubmitTask per
 * row; the screen finishes with result 3 once the success count in submitNum reaches the row
 * count.
 */
package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.adapters.CommentAdapter;
import com.ixvivik.jiatinggou.zhang.beans.CommentBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.base.ActionBase;
import org.belvevex.sdk.utils.ActionHelper;
import org.belvevex.sdk.utils.FormFile;
import org.belvevex.sdk.utils.OnActionListener;
import org.belvevex.sdk.utils.ResponseParam;
import org.belvevex.sdk.utils.SocketHttpRequester;

public class CommontActivity extends BaseActivity implements OnActionListener {

    /*当前orderId*/
    private int orderId;
    /*第一次从服务器请求订单商品*/
    public static final int FIRST = 0;
    /**
     * Intent extra key read in initEvent; a missing extra leaves orderId at 0, for which
     * firstRequest sends nothing.
     */
    public static final String ORDERID = "orderId";

    //在线请求进度条
    private ProgressDialog progressDialog;

    private ListView mListView;
    /**
     * Stays null until a reply with status 1 brings a non-empty result; the submit click returns
     * early while it is null.
     */
    private CommentAdapter adapter;
    private List<CommentBean> mList;

    /**
     * Snapshot of the adapter's rows taken at submit; the upload tasks read their rows from it and
     * the success check compares against its size.
     */
    private List<CommentBean> commentBeans;

    /**
     * Inflated once with no parent and reused as the picture dialog's content each time showDialog
     * builds the dialog.
     */
    private View view;
    /**
     * Built on the first picture request and only re-shown after that, so its buttons are wired
     * once.
     */
    private AlertDialog dialog;

    private TextView mText;
    private TextView mCamera;
    private TextView mCancel;
    private TextView mPhoto;
    /*提交评论*/
    private TextView mPublic;

    /**
     * Request code that onActivityResult uses to tell a camera result from an album result.
     */
    private static final int ACTION_CAMERA = 1;

    /**
     * Request code for a gallery pick, handled in the ACTION_ALBUM branch of onActivityResult.
     */
    private static final int ACTION_ALBUM = 2;

    //适配器中的当前的条目索引
    private int index;

    //使用一个数据标志记录成功的提交的数量
    private int submitNum = 0;

    /**
     * The order of steps matters: mPublic must be found before initEvent attaches its listener,
     * and initEvent must read orderId from the intent before firstRequest uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "发表评价", "");
        setContentView(requestView(R.layout.zhang_activity_comment_list, toolBar, 0));
        mPublic = (TextView) findViewById(R.id.tv_public_comment);
        initEvent();
        firstRequest(orderId);

    }

    /**
     * The loading dialog shown here is closed by the FIRST branch of onActionSuccess or by
     * onActionFailed.
     */
    private void initEvent() {
        progressDialog = ZhUtils.ProgressDialog.showProgressDialog(this);
        progressDialog.show();

        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getIntExtra(ORDERID, 0);
        }

        /*商品列表*/
        mListView = (ListView) findViewById(R.id.lv_comment_list);
        view = LayoutInflater.from(this)
                .inflate(R.layout.zhang_view_list_dialog, null);

        //提交评论
        mPublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no goods loaded (a failed or empty reply) there is nothing to submit.
                if (adapter == null) {
                    return;
                }
                // The adapter's own list holds the text and bitmaps the user entered for each row,
                // so it is read at click time, not taken from mList.
                commentBeans = adapter.getmList();
                if (!isComplete(commentBeans)) {
                    ToastUtils.MyToast(CommontActivity.this, "请填写评价！");
                } else {
                    // Each submit counts its own uploads; a failed upload dismisses this dialog.
                    submitNum = 0;
                    // This replaces the progressDialog field, so a later onActionFailed closes
                    // this dialog.
                    progressDialog = ZhUtils.ProgressDialog.showProgressDialog(CommontActivity.this, "评论提交中...", true);
                    progressDialog.show();
                    if (commentBeans != null && commentBeans.size() > 0) {
                        for (int i = 0; i < commentBeans.size(); i++) {
                            final int finalI = i;
                            // Every row's Runnable gets the same 600 ms delay on a Handler for the
                            // main thread, so the uploads start at about the same time; each then
                            // runs in its own Thread because Android does not allow network calls
                            // on the main thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // finalI copies the loop index because the anonymous Runnable
                                    // can only capture an effectively final local.
                                    new Thread(new CommentSubmitTask(commentBeans.get(finalI))).start();
                                    Log.d("debug", "i正晴天:" + finalI);
                                }
                            }, 600);

                        }
                    }
                }
            }
        });

    }

    /*检查是否完整*/
    private boolean isComplete(List<CommentBean> commentBeans) {
        // Returns false at the first row whose content is null or has length 0, e.g. contents
        // ["good", ""] stop at index 1. A null or empty list counts as complete. Only the length
        // is checked, so text of spaces passes.
        if (commentBeans != null && commentBeans.size() > 0) {
            for (int i = 0; i < commentBeans.size(); i++) {
                CommentBean commentBean = commentBeans.get(i);
                String content = commentBean.getContent();
                Log.d("zhang", "内容：" + content);
                if (content == null) {
                    Log.d("zhang", "拦截：" + content);
                    return false;
                } else {
                    if (content.length() <= 0) {
                        Log.d("zhang", "拦截：" + content);
                        return false;
                    }
                }
            }

        }
        return true;

    }

    /**
     * An id of 0 means no order was given and nothing is requested; the id FIRST routes the reply
     * to the FIRST case in onActionSuccess.
     */
    private void firstRequest(int orderId) {
        if (orderId != 0) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("orderId", orderId + "");
            ActionHelper.request(0, FIRST,
                    ParamsUtils.findOrderGoodByOrderId, param, this);
        }

    }

    @Override
    public void requestInit() {
    }

    /**
     * show() comes before the window is set up, so the AlertDialog has built its own layout before
     * setContentView replaces it with view; the window is then made full width, transparent and
     * anchored to the bottom.
     */
    private AlertDialog showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();

        Window window = dialog.getWindow();
        //设置内容区域
        window.setContentView(view);
        //设置布局背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置窗口的大小
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        //设置动画
        window.setWindowAnimations(R.style.listdialoganimation);
        //设置位置
        window.setGravity(Gravity.BOTTOM);

        mText = (TextView) view.findViewById(R.id.tv_tips_comment);

        //相机打开
        mCamera = (TextView) view.findViewById(R.id.tv_camera);
        // Each button dismisses the dialog before acting; the dialog object is kept in the field
        // and shown again for the next pick.
        mCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Without an output file the camera app returns a small bitmap in the result
                // extras under "data", which the ACTION_CAMERA branch reads.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, ACTION_CAMERA);
            }
        });

        //取消选择
        mCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //相册打开
        mPhoto = (TextView) view.findViewById(R.id.tv_album);
        mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent photoIntent = new Intent();
                photoIntent.setType("image/*");
                photoIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(photoIntent, ACTION_ALBUM);

            }
        });

        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result but cancel is handled; the image goes to the adapter row whose position
        // onSelect last stored in index.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case ACTION_CAMERA:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = (Bitmap) extras.get("data");
                        adapter.setImageBitmap(bitmap, index);
                    }
                    break;
                case ACTION_ALBUM:
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};

                    // Asks the content provider for the file path column of the picked URI.
                    Cursor cursor = managedQuery(uri, proj, null, null, null);

                    // A null cursor or an absent column gives -1, and an empty cursor makes
                    // moveToFirst false; either way path ends up null.
                    int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
                    Log.d("Debug", "图片本地路径:" + path);

                    // 进行有尺寸的压缩
                    Bitmap bitmap = path == null ? null : ZhUtils.ImageZip.decodeSampledBitmapFromPath(path, 320, 480);
                    if (bitmap == null) {
                        // Documents and cloud providers give no path, and a path may be unreadable:
                        // the picture is then copied from the URI's stream to a file and decoded alike.
                        try {
                            // A fixed file name in the cache directory means each new pick
                            // overwrites the previous copy instead of adding files.
                            File file = new File(getCacheDir(), "comment_pick.jpg");
                            InputStream in = getContentResolver().openInputStream(uri);
                            OutputStream out = new FileOutputStream(file);
                            byte[] buffer = new byte[8192];
                            int n;
                            // Copies in 8192-byte chunks; read returns -1 at the end of the
                            // stream.
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                            in.close();
                            out.close();
                            // Decoded with the same 320 and 480 arguments as the path route, so
                            // both routes give the adapter comparable bitmaps.
                            bitmap = ZhUtils.ImageZip.decodeSampledBitmapFromPath(file.getPath(), 320, 480);
                        } catch (IOException e) {
                            // On an I/O error bitmap stays null and the picture is dropped without
                            // a message.
                            e.printStackTrace();
                        }
                    }

                    // When both the path and the stream copy fail, the row keeps its earlier
                    // pictures.
                    if (bitmap != null) {
                        adapter.setImageBitmap(bitmap, index);
                    }
                    break;
            }
        }
    }

    /**
     * Only the FIRST request comes back here; the reply must be a JSON object with a "status"
     * field, and a null or empty reply is ignored.
     */
    @Override
    public void onActionSuccess(int actionId, String ret) {
        if (ret != null && ret.length() > 0) {
            JSONObject object = JSONObject.parseObject(ret);
            int status = object.getIntValue("status");
            switch (actionId) {
                //第一次请求
                case FIRST:
                    if (status == 1) {
                        JSONArray result = object.getJSONArray("result");
                        if (result != null && result.size() > 0) {
                            // The array is written back to text and parsed by fastjson into
                            // CommentBean objects, one per good of the order.
                            mList = JSON.parseArray(result.toJSONString(), CommentBean.class);
                            adapter = new CommentAdapter(mList, this);
                            mListView.setAdapter(adapter);
                            // The row position is stored in index before the dialog opens, because
                            // the image reaches onActivityResult later with no position of its
                            // own.
                            adapter.setOnSelectPic(new CommentAdapter.onSelectPic() {
                                @Override
                                public void onSelect(int position) {
                                    index = position;
                                    if (dialog == null) {
                                        dialog = showDialog();
                                    } else {
                                        dialog.show();
                                    }
                                }
                            });
                        }
                    } else {
                        ToastUtils.MyToast(this, object.getString("msg"));
                    }

                    // The field is set to null after dismissal, so a later failure does not try to
                    // close this dialog again.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    break;

            }
        }
    }

    @Override
    public void onActionFailed(int actionId, int httpStatus) {
        // The goods request or an upload failed: the dialog shown for it closes and the user is
        // told.
        recyclerProgressDialog(progressDialog);
        ToastUtils.MyToast(this, R.string.net_error);
    }

    @Override
    public void onActionException(int actionId, String exception) {
        // An exception is treated as a failure with HTTP status 0, which closes the dialog and
        // shows the network error.
        onActionFailed(actionId, 0);
    }

    /**
     * 评论提交线程
     */
    class CommentSubmitTask implements Runnable {
        /**
         * The row this task uploads: its good id, text, rating type and bitmaps.
         */
        CommentBean commentBean;

        public CommentSubmitTask(CommentBean commentBean) {
            this.commentBean = commentBean;
        }

        /**
         * Builds the form fields from the row, the signed-in user's id and the activity's orderId,
         * turns the row's bitmaps into file parts, then posts them all in one multipart request.
         */
        @Override
        public void run() {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
            hashMap.put("goodId", commentBean.getGoodId() + "");
            hashMap.put("content", commentBean.getContent());
            hashMap.put("type", commentBean.getComment() + "");
            hashMap.put("orderId", orderId + "");
            Log.d("Debug", "评价，图片：" + commentBean.getmBitmaps() + ",商品id：" + commentBean.getGoodId()
                    + ",评价内容:" + commentBean.getContent() + "orderId," + orderId);

            // Stays null when the row has no pictures.
            FormFile[] formFiles = null;

            //图片处理
            try {
                List<Bitmap> bitmaps = commentBean.getmBitmaps();
                ByteArrayOutputStream boss = null;
                if (bitmaps != null && bitmaps.size() > 0) {
                    formFiles = new FormFile[bitmaps.size()];
                    FormFile formFile = null;
                    if (bitmaps != null && bitmaps.size() > 0) {
                        for (int i = 0; i < bitmaps.size(); i++) {
                            boss = new ByteArrayOutputStream();
                            // Each bitmap is encoded as JPEG at quality 100 into memory, and its
                            // bytes become one file part.
                            bitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 100, boss);
                            byte[] buffer = boss.toByteArray();
                            formFile = new FormFile("head.jpg", buffer, "Content-Type:", "application/octet-stream;multipart/form-data");
                            formFiles[i] = formFile;
                            boss.close();
                        }
                    }

                }

            } catch (Exception e) {
                // An encoding error is only logged; the post below still goes out with formFiles
                // as far as it was filled.
                e.printStackTrace();
            }

            //请求评论
            try {
                // The request goes to BASE_URL plus "/order/addCommunity", sending the text fields
                // in hashMap and the pictures in formFiles.
                SocketHttpRequester.post(ActionBase.BASE_URL + "/order/addCommunity", hashMap, formFiles, new SocketHttpRequester.onRequestLister() {
                    @Override
                    public void onActionSuccess(int actionId, ResponseParam ret) {
                        // With three rows and three successes, submitNum goes 1, 2, 3 and the
                        // third call finishes the screen; if one upload fails the count stops at
                        // 2.
                        submitNum++;
                        Log.d("Debug:", "评价成功");
                        // The screen closes with result code 3 only once the success count reaches
                        // the number of items; a failed or thrown upload is never counted, so the
                        // screen then stays open for another submit.
                        if (submitNum >= commentBeans.size()) {
                            CommontActivity.this.setResult(3);
                            finish();
                        }
                    }

                    @Override
                    public void onActionFailed(int actionId, int httpStatus) {
                        // Forwards to the activity's handler, which closes the submit dialog and
                        // shows the network error.
                        CommontActivity.this.onActionFailed(actionId, httpStatus);
                    }

                    @Override
                    public void onActionException(int actionId, String exception) {
                        // The unqualified call resolves to this listener's own onActionFailed,
                        // which forwards to the activity.
                        onActionFailed(actionId, 0);
                    }
                });
            } catch (Exception e) {
                // An exception thrown by post is only logged: it is not counted, and no dialog is
                // closed or message shown.
                e.printStackTrace();
            }
        }
    }
}
