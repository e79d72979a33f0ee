package com.ixvivik.jiatinggou.zhang.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivik.jiatinggou.R;
import com.ixvivik.jiatinggou.liu.tools.ParamsUtils;
import com.ixvivik.jiatinggou.liu.tools.ToastUtils;
import com.ixvivik.jiatinggou.liu.tools.ToolUtils2;
import com.ixvivik.jiatinggou.main.BaseActivity;
import com.ixvivik.jiatinggou.main.MyToolBar;
import com.ixvivik.jiatinggou.main.ZhUtils;
import com.ixvivik.jiatinggou.zhang.utils.DownLoad;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belvevex.sdk.base.ActionBase;
import org.belvevex.sdk.utils.FormFile;
import org.belvevex.sdk.utils.ResponseParam;
import org.belvevex.sdk.utils.SocketHttpRequester;

public class RefundDetailActivity extends BaseActivity {

    private EditText mRemark;   //用户输入的问题
    private ImageView mSubmit;  //提交按钮
    private ImageView mRefundImg1, mRefundImg2, mRefundImg3;    //添加图片
    private TextView mName;    //商品名称
    private TextView mNum;     //退货数量
    private ImageView mHuanHuo; //是否换货
    private ImageView mTuiHuo;  //是否退货
    private ImageView mImage;   //商品图片
    private TextView mNumText;  //数量  x2
    private TextView mPrice;    //商品价格

    private static final int REQUEST_PICK = 0;      //图片选取标志
    /**
     * Replaced by each picker result; only its first path is ever decoded.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();  //图片路径
    private int flag = 1;   //1 换货; 0 退货;
    /**
     * Overwritten with maxNum from the intent, and nothing in this class changes it after that, so
     * the full item count is submitted.
     */
    private int num = 1;    //退货数量
    private String name;
    private float price;    //商品单价
    private String url;
    private int maxNum = 0;
    private int good_id;    //商品id
    private int orderId;    //订单号
    /**
     * The index equals the picker request code, and empty slots stay null and are skipped on
     * submit.
     */
    private Bitmap[] mBitmaps = new Bitmap[3];  //三个图片位的已选图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolBar = new MyToolBar(this, R.drawable.zhang_left_arrow_icon, "", "申请售后服务", 0, "");
        setContentView(requestView(R.layout.zhang_activity_refund_detail, toolBar, 0));

        initView();
        initEvent();
    }

    private void initEvent() {

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave the numbers at 0 and the strings at null.
            maxNum = intent.getIntExtra("maxNum", 0);
            orderId = intent.getIntExtra("orderId", 0);
            good_id = intent.getIntExtra("good_id", 0);
            name = intent.getStringExtra("name");
            url = intent.getStringExtra("url");
            price = intent.getFloatExtra("price", 0);
            num = maxNum;
        }

        DownLoad.downLoadPhoto(this, url, mImage);
        // The float is joined as text, so a price of 12.5 shows "￥12.5" and 12 shows "￥12.0".
        mPrice.setText("￥" + price);
        mNumText.setText("X" + maxNum);
        mName.setText(name);

        //换货
        mHuanHuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // change takes the opposite value to flag: change(0) highlights the exchange icon
                // while flag becomes 1, which is sent as "type".
                change(0);
                flag = 1;
            }
        });
        //退货
        mTuiHuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(1);
                flag = 0;
            }
        });
        //选择图片
        mRefundImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code also picks the photo slot that onActivityResult fills.
                startActivityForResult(new Intent(RefundDetailActivity.this, SelectPictureActivity.class), 0);

            }
        });

        mRefundImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(RefundDetailActivity.this, SelectPictureActivity.class), 1);

            }
        });
        mRefundImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(RefundDetailActivity.this, SelectPictureActivity.class), 2);

            }
        });
        //提交
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a completely empty description is rejected; text made of spaces passes.
                if (!mRemark.getText().toString().equals("")) {
                    // The dialog is kept in progress so the submit callbacks can dismiss it later.
                    progress = ZhUtils.ProgressDialog.showProgressDialog(RefundDetailActivity.this);
                    progress.show();
                    // Compression and upload run on a separate thread, away from the UI thread.
                    new Thread(new SubmitTask()).start();
                } else {
                    ToastUtils.MyToast(RefundDetailActivity.this, "请输入问题描述");
                }
            }
        });
        toolBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mRemark = (EditText) findViewById(R.id.tv_refund_detail_remark);
        mName = (TextView) findViewById(R.id.tv_refund_detail_good_name);
        mSubmit = (ImageView) findViewById(R.id.iv_refund_submit);

        mRefundImg1 = (ImageView) findViewById(R.id.iv_refund_img1);
        mRefundImg2 = (ImageView) findViewById(R.id.iv_refund_img2);
        mRefundImg3 = (ImageView) findViewById(R.id.iv_refund_img3);

        mNum = (TextView) findViewById(R.id.tv_refund_num);

        mHuanHuo = (ImageView) findViewById(R.id.iv_huanhuo);
        mTuiHuo = (ImageView) findViewById(R.id.iv_tuihuo);

        mImage = (ImageView) findViewById(R.id.iv_refund_detail_good_img);
        mNumText = (TextView) findViewById(R.id.tv_refund_good_num);
        mPrice = (TextView) findViewById(R.id.tv_refund_good_price);
    }

    /**
     * An argument of 0 highlights exchange, 1 highlights return, and any other value changes
     * nothing.
     */
    private void change(int flag) {
        switch (flag) {
            case 0:
                mHuanHuo.setImageResource(R.drawable.zhang_huanhuo_check);
                mTuiHuo.setImageResource(R.drawable.zhang_tuihuo);
                break;
            case 1:
                mHuanHuo.setImageResource(R.drawable.zhang_huanhuo);
                mTuiHuo.setImageResource(R.drawable.zhang_tuihuo_check);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick changes nothing, so the slot keeps any picture it already had.
        if (resultCode == Activity.RESULT_OK) {

            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");

            if (selectedPicture != null && selectedPicture.size() > 0) {

                // The first slot's size is used as the decode target for all three slots.
                ZhUtils.ImageZip.ImageSize imageSize = ZhUtils.ImageZip.getImageViewSize(mRefundImg1);
                // Decoding at about the view's size keeps the bitmap smaller than the full image.
                Bitmap bitmap = ZhUtils.ImageZip.decodeSampledBitmapFromPath(selectedPicture.get(0), imageSize.width, imageSize.height);

                if (requestCode == 0) {
                    mRefundImg1.setImageBitmap(bitmap);
                    mBitmaps[0] = bitmap;
                } else if (requestCode == 1) {
                    mRefundImg2.setImageBitmap(bitmap);
                    mBitmaps[1] = bitmap;
                } else if (requestCode == 2) {
                    mRefundImg3.setImageBitmap(bitmap);
                    mBitmaps[2] = bitmap;
                }
            }
        }
    }

    @Override
    public void requestInit() {
    }

    class SubmitTask implements Runnable {
        @Override
        public void run() {
            // The total is computed as quantity times unit price, so 2 items at 9.9 give "19.8".
            float amount = num * price;

            HashMap<String, String> pp_data = new HashMap<>();
            pp_data.put("userId", ToolUtils2.SimpleUserInfo.userId + "");
            pp_data.put("orderId", orderId + "");
            pp_data.put("goodId", good_id + "");
            pp_data.put("count", num + "");
            // flag is sent here, 1 for exchange and 0 for return.
            pp_data.put("type", flag + "");
            pp_data.put("amount", amount + "");
            pp_data.put("why", mRemark.getText().toString());

            Log.d("Debug:", "user_id:" + ToolUtils2.SimpleUserInfo.userId);
            Log.d("Debug:", "order_id:" + orderId);
            Log.d("Debug:", "good_id:" + good_id);
            Log.d("Debug:", "amount:" + amount);
            Log.d("Debug:", "type" + flag);
            Log.d("Debug:", "count" + num);
            Log.d("Debug:", "why:" + mRemark.getText().toString());

            List<FormFile> formFiles = new ArrayList<>();
            FormFile[] formFileArray = null;
            try {
                if (mBitmaps.length > 0) {
                    for (int i = 0; i < mBitmaps.length; i++) {
                        if (mBitmaps[i] != null) {

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            Log.d("Debug:", mBitmaps[i] + "");
                            // Each bitmap is encoded as JPEG at quality 80 in memory before
                            // upload.
                            mBitmaps[i].compress(Bitmap.CompressFormat.JPEG, 80, baos);
                            byte[] myBytes = baos.toByteArray();
                            // Every attached photo goes up under the same file name "a.jpg".
                            FormFile formFile = new FormFile("a.jpg", myBytes, "Content-Type:", "application/octet-stream" + ";" + "multipart/form-data");

                            formFiles.add(formFile);
                            baos.close();
                        }
                    }
                }
                // When no photo was chosen the array stays null, and the post is made without
                // files.
                if (formFiles.size() > 0) {
                    formFileArray = new FormFile[formFiles.size()];
                    for (int j = 0; j < formFileArray.length; j++) {
                        formFileArray[j] = formFiles.get(j);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                SocketHttpRequester.post(ActionBase.BASE_URL + ParamsUtils.refundApply, pp_data, formFileArray, new SocketHttpRequester.onRequestLister() {
                    @Override
                    public void onActionSuccess(int actionId, ResponseParam ret) {
                        //提示成功
                        Log.d("Debug：", "成功");
                        // The dialog and toast are posted with runOnUiThread so those UI calls run
                        // on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                ToastUtils.MyToast(RefundDetailActivity.this, "已提交");
                            }
                        });

                        // Only success closes the screen; on failure it stays open with the
                        // entered data so the user can submit again.
                        finish();

                    }

                    @Override
                    public void onActionFailed(int actionId, int failType) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                ToastUtils.MyToast(RefundDetailActivity.this, "提交失败");
                            }
                        });
                    }

                    @Override
                    public void onActionException(int actionId, String exceptionDesc) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                ToastUtils.MyToast(RefundDetailActivity.this, "提交失败");
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
