/*
 * Shows the details of one flash-sale order passed in as the "entity" extra by SpOrderActivity.
 * onCreate reads the entity, and initView copies its fields into the text views with no network
 * call. The verify number is shown in groups of four digits, and the status code is turned into
 * one of three labels.
 */
package com.alvara.beautifulhair.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvara.beautifulhair.entity.SpOrderEntity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhairshop.R;

import java.io.Serializable;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SpOrderInfoActivity extends FinalActivity implements Serializable {
	private static final String TAG = "SpOrderInfoActivity";

	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;
	@ViewInject(click = "btnRight", id = R.id.top_view_textbtn_right)
	private Button mTopBtnRight;
	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;

	@ViewInject(id = R.id.sporder_info_tv_ctime)
	private TextView mTextCTime;
	@ViewInject(id = R.id.sporder_info_tv_etime)
	private TextView mTextETime;
	@ViewInject(id = R.id.sporder_info_tv_price)
	private TextView mTextPrice;
	@ViewInject(id = R.id.sporder_info_tv_name)
	private TextView mTextName;
	@ViewInject(id = R.id.sporder_info_tv_ordernum)
	private TextView mTextOrderNum;
	@ViewInject(id = R.id.sporder_info_tv_num)
	private TextView mTextNum;
	@ViewInject(id = R.id.sporder_info_tv_used)
	private TextView mTextUsed;
	@ViewInject(id = R.id.sporder_info_tv_content)
	private TextView mTextContent;
	@ViewInject(id = R.id.sporder_info_tv_title)
	private TextView mTextTitle;

	private SpOrderEntity mEntity;

	private Context mContext = null;

	public void btnLeft(View v) {
		finish();
	}

	public void btnRight(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sporder_info);
		mContext = this;

		RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}

		// initView reads this entity's fields, so the activity needs the extra and must read it
		// before initView runs.
		mEntity = (SpOrderEntity) getIntent().getSerializableExtra("entity");

		initView();
	}

	private void initView() {
		mTextTopTitle.setText("限时抢购");

		mTopBtnLeft.setVisibility(View.VISIBLE);
		mTopBtnRight.setVisibility(View.VISIBLE);
		mTopBtnRight.setText("验证");

		mTextTitle.setText(mEntity.s_title);
		mTextName.setText(mEntity.m_name);
		// The price is shown after a "￥ " prefix, unformatted.
		mTextPrice.setText("￥ " + mEntity.s_price);
		// group the verify number in blocks of four digits
		StringBuffer str = new StringBuffer(mEntity.verify_number);
		// x counts the complete groups of four. Each insert lands at 4i + (i - 1) because the i -
		// 1 spaces added before it shift the later digits right. Example: "1234567890" gives x =
		// 2, with inserts at 4 and 9, giving "1234 5678 90". A length that is a multiple of four
		// also gets a space at its end.
		int x = str.length() / 4;
		for (int i = 1; i <= x; i++) {
			int ins = i * 4 + i - 1;
			str.insert(ins, " ");
		}
		mTextNum.setText(str.toString());
		// Status "2" shows as not used, "3" as used, and any other value as no longer valid.
		if (mEntity.status.equals("2")) {
			mTextUsed.setText("未使用");
		} else if (mEntity.status.equals("3")) {
			mTextUsed.setText("已使用");
		} else {
			mTextUsed.setText("已失效");
		}
		mTextContent.setText(mEntity.s_description);
		mTextOrderNum.setText(mEntity.pay_number);
		mTextCTime.setText(mEntity.pay_time);
		mTextETime.setText(mEntity.end_time);
	}
}
