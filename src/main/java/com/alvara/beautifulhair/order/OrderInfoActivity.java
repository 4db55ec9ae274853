/*
 * Shows the details of one booked order and lets an admin confirm or cancel it. onCreate sets the
 * header colour from Constants.sex, then gets the OrderEntity either from the Intent extra
 * "entity" or, for a push, by fetching it by id in getOrderInfo. Either way initView then fills
 * every view from mEntity, so mEntity must be set before initView runs. The two status buttons
 * call okOrder and cancelOrder, which send the order id remotely and, on success, hide both
 * buttons and set RESULT_OK for the caller. onActivityResult handles request code 1200 in a
 * similar way.
 */
package com.alvara.beautifulhair.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.beautifulhair.entity.BaseEntity;
import com.alvara.beautifulhair.entity.OrderEntity;
import com.alvara.beautifulhair.entity.OrderListEntity;
import com.alvara.beautifulhair.shop.SetCommentActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.StringUtils;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;
import com.alvara.beautifulhairshop.CircleImageView;
import com.alvara.beautifulhairshop.MyApplication;
import com.alvara.beautifulhairshop.R;

import java.io.Serializable;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class OrderInfoActivity extends FinalActivity implements Serializable {
    private static final String TAG = "OrderInfoActivity";

    public void btnLeft(View view) {
        finish();
    }

    @ViewInject(id = R.id.top_view_title)
    private TextView mTextTopTitle;
    @ViewInject(id = R.id.top_view_btn_left, click = "btnLeft")
    private ImageButton mTopBtnLeft;

    /**
     * Runs okOrder for mBtnStatus. The button is only visible to an admin viewing an order whose
     * status is "1", so that is the only case in which this can be clicked.
     */
    public void btnStatus(View view) {
        okOrder();
    }

    @ViewInject(id = R.id.order_info_ib_status, click = "btnStatus")
    private ImageButton mBtnStatus;
    /**
     * Runs cancelOrder for mBtnStatus2, under the same visibility rule as btnStatus.
     */
    public void btnStatus2(View view) {
        cancelOrder();
    }
    @ViewInject(id = R.id.order_info_ib_status2, click = "btnStatus2")
    private ImageButton mBtnStatus2;

    @ViewInject(id = R.id.order_info_iv_icon)
    private CircleImageView mImgVIcon;
    @ViewInject(id = R.id.order_info_iv_ticon)
    private CircleImageView mImgVTIcon;

    @ViewInject(id = R.id.order_info_tv_name)
    private TextView mTextName;
    @ViewInject(id = R.id.order_info_tv_server)
    private TextView mTextServer;

    /**
     * initView shows the first N of these five stars for a technician level N from "0" to "5".
     */
    @ViewInject(id = R.id.order_info_iv_star1)
    public  ImageView star1;
    @ViewInject(id = R.id.order_info_iv_star2)
    public ImageView star2;
    @ViewInject(id = R.id.order_info_iv_star3)
    public ImageView star3;
    @ViewInject(id = R.id.order_info_iv_star4)
    public ImageView star4;
    @ViewInject(id = R.id.order_info_iv_star5)
    public ImageView star5;
    /**
     * These two technician blocks are shown only when the current user is an admin.
     */
    @ViewInject(id = R.id.order_info_ly_t1)
    private RelativeLayout mLayoutT1;
    @ViewInject(id = R.id.order_info_ly_t2)
    private LinearLayout mLayoutT2;

    @ViewInject(id = R.id.order_info_tv_tname)
    private TextView mTextTName;
    @ViewInject(id = R.id.order_info_tv_job)
    private TextView mTextJob;
    @ViewInject(id = R.id.order_info_tv_price)
    private TextView mTextPrice;
    @ViewInject(id = R.id.order_info_tv_ordernum)
    private TextView mTextOrderNum;
    @ViewInject(id = R.id.order_info_tv_phone)
    private TextView mTextPhone;
    @ViewInject(id = R.id.order_info_tv_time)
    private TextView mTextTime;
    @ViewInject(id = R.id.order_info_tv_pnum)
    private TextView mTextPnum;
    @ViewInject(id = R.id.order_info_tv_beizhu)
    private TextView mTextBeizhu;

    /**
     * The order on screen. It is null until onCreate or the getOrderInfo callback sets it, and
     * initView, okOrder, cancelOrder and onActivityResult all read it.
     */
    private OrderEntity mEntity;



    private Context mContext = null;

    /**
     * A single progress dialog shared by the three remote calls; each callback dismisses it before
     * acting on the reply.
     */
    private ShowAlertDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_info);
        mContext = this;
        mDialog = new ShowAlertDialog(mContext);
        RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
        // Header colour follows the user's sex setting: "1" uses the man colour and any other
        // value uses the woman colour.
        if (Constants.sex.equals("1")) {
            mViewTop.setBackgroundResource(R.color.man);
        } else {
            mViewTop.setBackgroundResource(R.color.woman);
        }
        // When opened from a push, only the order id is passed and the order is loaded remotely
        boolean flag = getIntent().getBooleanExtra("push",false);
        if(flag){
            getOrderInfo(getIntent().getStringExtra("id"));
        }else{
            // The caller passes the whole order as a Serializable extra, so no network call is
            // made on this path.
            mEntity = (OrderEntity) getIntent().getSerializableExtra("entity");
            initView();
        }

    }

    /**
     * Fetches one order by id and calls initView only once a reply has arrived. Until then the
     * views keep their layout defaults.
     */
    public void getOrderInfo(String id){
        mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
        RemoteUtils.getOrderInfo(id,new WHTTHttpRequestCallBack(){
            @Override
            public void result(Object obj) {
                OrderListEntity entity = (OrderListEntity)obj;
                mDialog.dismissProgressDlg();
                // On a failed reply the server's message is shown and the screen closes, because
                // there is no order to display.
                if(!entity.success){
                    Toast.makeText(mContext,entity.msg,Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    // A successful reply can still hold an empty list. Only its first element is
                    // used, and an empty list shows a not-found message and closes the screen.
                    if(entity.list.size()>0){
                        mEntity = entity.list.get(0);
                        initView();
                    }else{
                        Toast.makeText(mContext,"未找到预约订单！",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Fills the screen from mEntity and sets which admin-only parts are visible.
     */
    private void initView() {
        if(Constants.entityUser.is_admin.equals("1")){
            mLayoutT2.setVisibility(View.VISIBLE);
            mLayoutT1.setVisibility(View.VISIBLE);
        }else{
            mLayoutT2.setVisibility(View.GONE);
            mLayoutT1.setVisibility(View.GONE);
        }
        // Both action buttons appear only when the order status is "1" and the user is an admin.
        // For any other status or user they are hidden.
        if(mEntity.status.equals("1")&&Constants.entityUser.is_admin.equals("1")){
            mBtnStatus2.setVisibility(View.VISIBLE);
            mBtnStatus.setVisibility(View.VISIBLE);
        }else{
            mBtnStatus.setVisibility(View.GONE);
            mBtnStatus2.setVisibility(View.GONE);
        }
        FinalBitmap mFinalBitmap = MyApplication.getFinalBitmap();
        // The default head image is set before the remote load starts, so a placeholder shows
        // until FinalBitmap delivers the picture.
        Bitmap mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_technician_head);
        mImgVIcon.setImageBitmap(mDefaultBitmap);
        if (!StringUtils.isBlank(mEntity.u_icon)) {
            mFinalBitmap.display(mImgVIcon,mEntity.u_icon);
        } else {
            mImgVIcon.setImageBitmap(mDefaultBitmap);
        }

        mTextTopTitle.setText("订单详情");
        mTopBtnLeft.setVisibility(View.VISIBLE);

        mTextName.setText(mEntity.u_name);
        mTextServer.setText("服务项目："+mEntity.s_title);
        // Level "3" shows star1 to star3 and hides star4 and star5. A value outside "0" to "5"
        // matches no branch, and the stars keep their current visibility.
        if(mEntity.t_level.equals("0")){
            star1.setVisibility(View.GONE);
            star2.setVisibility(View.GONE);
            star3.setVisibility(View.GONE);
            star4.setVisibility(View.GONE);
            star5.setVisibility(View.GONE);
        }else if(mEntity.t_level.equals("1")){
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.GONE);
            star3.setVisibility(View.GONE);
            star4.setVisibility(View.GONE);
            star5.setVisibility(View.GONE);
        }else if(mEntity.t_level.equals("2")){
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.GONE);
            star4.setVisibility(View.GONE);
            star5.setVisibility(View.GONE);
        }else if(mEntity.t_level.equals("3")){
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            star4.setVisibility(View.GONE);
            star5.setVisibility(View.GONE);
        }else if(mEntity.t_level.equals("4")){
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            star4.setVisibility(View.VISIBLE);
            star5.setVisibility(View.GONE);
        }else if(mEntity.t_level.equals("5")){
            star1.setVisibility(View.VISIBLE);
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            star4.setVisibility(View.VISIBLE);
            star5.setVisibility(View.VISIBLE);
        }
        // The technician icon falls back to the same default head image when its URL is blank.
        if (!StringUtils.isBlank(mEntity.t_icon)) {
            mFinalBitmap.display(mImgVTIcon, mEntity.t_icon);
        } else {
            mImgVTIcon.setImageBitmap(mDefaultBitmap);
        }

        mTextTName.setText(mEntity.t_name);
        mTextJob.setText(mEntity.t_job);
        // The price is shown after a yen sign and a space, so "88" becomes "￥ 88".
        mTextPrice.setText("￥ " + mEntity.price);
        mTextOrderNum.setText(mEntity.pay_number);
        mTextPhone.setText(mEntity.phone);
        mTextTime.setText(mEntity.sub_time);
        mTextPnum.setText(mEntity.number);

        // A blank remark is replaced with a fixed placeholder text so the field is never left
        // empty.
        if(StringUtils.isBlank(mEntity.remark)){
            mTextBeizhu.setText("无");
        }else{
            mTextBeizhu.setText(mEntity.remark);
        }
    }
    /**
     * Sends a cancel request for mEntity.id. On success it hides both buttons so the request
     * cannot be sent again, but the screen stays open.
     */
    private void cancelOrder(){
        mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
        RemoteUtils.cancelOrder(mEntity.id,new WHTTHttpRequestCallBack(){
            @Override
            public void result(Object obj) {
                BaseEntity entity = (BaseEntity)obj;
                mDialog.dismissProgressDlg();
                if(entity.success){
                    mBtnStatus2.setVisibility(View.GONE);
                    mBtnStatus.setVisibility(View.GONE);
                    // The result is RESULT_OK only if a cancel actually succeeded. A failure shows
                    // the server's message and leaves the result unset.
                    setResult(RESULT_OK);
                }else{
                    Toast.makeText(mContext,entity.msg,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Works like cancelOrder but sends the confirm request. On success both buttons are hidden and
     * RESULT_OK is set.
     */
    private void okOrder(){
        mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
        RemoteUtils.okOrder(mEntity.id, new WHTTHttpRequestCallBack() {
            @Override
            public void result(Object obj) {
                BaseEntity entity = (BaseEntity) obj;
                mDialog.dismissProgressDlg();
                if (entity.success) {
                    mBtnStatus2.setVisibility(View.GONE);
                    mBtnStatus.setVisibility(View.GONE);
                    setResult(RESULT_OK);
                } else {
                    Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void commentOrder(){
        Intent intent = new Intent();
        intent.setClass(mContext, SetCommentActivity.class);
        intent.putExtra("id",mEntity.id);
        startActivityForResult(intent, 1200);
    }

    /**
     * Request code 1200 with RESULT_OK marks the local order as status "4", hides the confirm
     * button and passes RESULT_OK on to this screen's caller. Any other code or result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1200&&resultCode==RESULT_OK){
            mEntity.status="4";
            mBtnStatus.setVisibility(View.GONE);
            setResult(RESULT_OK);
        }
    }
}
