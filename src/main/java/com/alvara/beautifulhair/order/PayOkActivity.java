/*
 * Shows a payment-complete screen with two exits. btnTohome only returns RESULT_OK and closes.
 * btnToorder opens SpOrderActivity, then returns RESULT_OK and closes. The back button closes
 * without setting a result.
 */
package com.alvara.beautifulhair.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhairshop.R;

import java.io.Serializable;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PayOkActivity extends FinalActivity implements Serializable {
    private static final String TAG = "PayOkActivity";

    /**
     * No result is set here, so a caller waiting for one receives the default cancelled result.
     */
    public void btnLeft(View view) {
        finish();
    }

    @ViewInject(id = R.id.top_view_title)
    private TextView mTextTopTitle;
    @ViewInject(id = R.id.top_view_btn_left, click = "btnLeft")
    private ImageButton mTopBtnLeft;

    public void btnTohome(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @ViewInject(id = R.id.payok_ib_tohome, click = "btnTohome")
    private ImageButton mBtnTohome;
    /**
     * mContext is assigned in onCreate, before any click can arrive. SpOrderActivity is started
     * before this screen finishes, so it opens on top of the caller.
     */
    public void btnToorder(View view) {
        Intent intent = new Intent();
        intent.setClass(mContext,SpOrderActivity.class);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }
    @ViewInject(id = R.id.payok_ib_toorder, click = "btnToorder")
    private ImageButton mBtnToorder;



    private Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payok);
        mContext = this;
        RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
        if (Constants.sex.equals("1")) {
            mViewTop.setBackgroundResource(R.color.man);
        } else {
            mViewTop.setBackgroundResource(R.color.woman);
        }
        initView();
    }

    private void initView() {
        mTextTopTitle.setText("支付完成");
        mTopBtnLeft.setVisibility(View.VISIBLE);

    }
}
