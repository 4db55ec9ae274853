/*
 * Lists the user's flash-sale orders in a pull-to-refresh list, loaded 20 rows at a time through
 * RemoteUtils.getSpOrderList. The page counter p, the mFlagLoading flag (a full page arrived, so
 * more may follow) and the isLoading flag are shared by pull-to-refresh, the retry button, the
 * code-entry overlay and the scroll listener. All of them end in getList, whose callback hides the
 * loading, error and no-data overlays, then shows one of them or fills the adapter. The top-right
 * button opens an overlay where a verification code is sent with RemoteUtils.sendYanzheng, and a
 * success reloads from page 1. Tapping a row opens SpOrderInfoActivity with that row's entity.
 */
package com.alvara.beautifulhair.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.beautifulhair.adapter.SpOrderAdapter;
import com.alvara.beautifulhair.entity.BaseEntity;
import com.alvara.beautifulhair.entity.SpOrderEntity;
import com.alvara.beautifulhair.entity.SpOrderListEntity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.StringUtils;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;
import com.alvara.beautifulhairshop.MyApplication;
import com.alvara.beautifulhairshop.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class SpOrderActivity extends FinalActivity {

	private static final String TAG = "SpOrderActivity";

	/**
	 * FinalActivity binds each click attribute to the public method of that name taking a View, so
	 * renaming btnLeft or the other handlers breaks the click without a compile error.
	 */
	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;
	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;
	@ViewInject(click = "btnRight", id = R.id.top_view_textbtn_right)
	private Button mTopBtnRight;

	@ViewInject(id = R.id.data_loading)
	private RelativeLayout mLayoutLoading;
	@ViewInject(id = R.id.data_error)
	private RelativeLayout mLayoutError;
	@ViewInject(id = R.id.data_nodata)
	private RelativeLayout mLayoutNodata;
	@ViewInject(id = R.id.data_loading_img)
	private ImageView mImgVLoading;
	@ViewInject(id = R.id.error_nodata)
	private TextView mTextNodata;
	@ViewInject(click = "btnError", id = R.id.error_cxjz)
	private ImageButton mBtnError;

	@ViewInject(id = R.id.sporder_listview)
	PullToRefreshListView mPullToRefreshListView;
	@ViewInject(click = "btnYz", id = R.id.sporder_ly_yanzheng)
	private RelativeLayout mLayoutYz;

	@ViewInject(click = "btnBg", id = R.id.sporder_ly_bg)
	private RelativeLayout mLayoutBg;
	@ViewInject(id = R.id.sporder_et_yanzheng)
	private EditText mEditYz;
	@ViewInject(click = "btnYzCancel", id = R.id.sporder_tv_yzcancel)
	private TextView mTextYzCancel;
	@ViewInject(click = "btnYzOk", id = R.id.sporder_tv_yzok)
	private TextView mTextYzOk;

	private Context mContext = null;
	private ListView mListView = null;
	private FinalBitmap mFinalBitmap;
	// 分页
	private int p = 0;
	private String service_id;
	private String m_id;

	/**
	 * True only when the last page held exactly 20 rows; the scroll listener loads more only while
	 * it is set.
	 */
	private boolean mFlagLoading = false;
	/**
	 * Set just before a scroll-triggered request and cleared in the getList callback, so a second
	 * idle-at-end event cannot start another request while one is pending.
	 */
	private boolean isLoading = false;
	/**
	 * Written in onScroll so that it equals mAdapter.getCount() once the last data row is on
	 * screen.
	 */
	private int visibleLastIndex; // 最后可见索引
	private SpOrderAdapter mAdapter;
	/**
	 * Only the inner foot_view is shown or hidden; the inflated wrapper stays attached as the list
	 * footer.
	 */
	private RelativeLayout mViewFoot = null;
	private SpOrderListEntity mEntity;
	private AnimationDrawable animation;
	/**
	 * Created in initView; btnYzOk needs it, so initView must have run first.
	 */
	private ShowAlertDialog mDialog = null;

	public void btnLeft(View v) {
		finish();
	}

	/**
	 * Shows the overlay that holds the code field and the cancel and OK buttons.
	 */
	public void btnRight(View v) {
		mLayoutBg.setVisibility(View.VISIBLE);
	}

	/**
	 * Tapping the dimmed background closes the overlay and the keyboard but keeps the typed text,
	 * unlike btnYzCancel, which clears it.
	 */
	public void btnBg(View v) {
		mLayoutBg.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditYz.getWindowToken(), 0);
	}

	public void btnYz(View v) {
	}

	public void btnYzCancel(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditYz.getWindowToken(), 0);
		mEditYz.setText("");
		mLayoutBg.setVisibility(View.GONE);
	}

	/**
	 * A blank code only shows a toast and sends nothing. On failure the server's message is shown
	 * and the overlay stays open with the code still in it.
	 */
	public void btnYzOk(View v) {
		final String verify = mEditYz.getText().toString();
		if (StringUtils.isBlank(verify)) {
			Toast.makeText(mContext, "请输入验证码!", Toast.LENGTH_SHORT).show();
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditYz.getWindowToken(), 0);

			mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
			RemoteUtils.sendYanzheng(verify, new WHTTHttpRequestCallBack() {

				@SuppressWarnings("static-access")
				@Override
				public void result(Object obj) {
					BaseEntity entity = (BaseEntity) obj;
					mDialog.dismissProgressDlg();
					if (entity.success) {
						Toast.makeText(mContext, "发送成功!", Toast.LENGTH_SHORT).show();
						mEditYz.setText("");
						mLayoutBg.setVisibility(View.GONE);
						// Clearing the rows and setting p to 0 before getList makes the reload ask
						// for page 1 and show the loading view meanwhile, the same reset btnError
						// uses.
						mAdapter.clearAll();
						mFlagLoading = false;
						p = 0;
						mLayoutLoading.setVisibility(View.VISIBLE);
						mLayoutError.setVisibility(View.GONE);
						mLayoutNodata.setVisibility(View.GONE);
						getList();
					} else {
						Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Retry from the error view: clears the list and reloads from page 1.
	 */
	public void btnError(View v) {
		mAdapter.clearAll();
		mFlagLoading = false;
		p = 0;
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutError.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		getList();
	}

	/**
	 * Loops the frame animation on the loading image; stopping it first makes start() restart it
	 * from the first frame.
	 */
	private void initAnima() {
		mTextNodata.setText("暂时没有订单！");
		// 设置帧动画
		mImgVLoading.setBackgroundResource(R.anim.anim_loading);
		animation = (AnimationDrawable) mImgVLoading.getBackground();
		animation.setOneShot(false);
		if (animation.isRunning()) {
			animation.stop();
		}
		animation.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sporder);
		mContext = this;

		RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
		// Constants.sex "1" gives the man colour; any other value gives the woman colour.
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}

		// The injected views exist only after setContentView, and getList's callback uses
		// mAdapter, which initView creates, so these three calls must stay in this order.
		initAnima();
		initView();
		getList();
	}

	private void initView() {
		mDialog = new ShowAlertDialog(mContext);
		mTextTopTitle.setText("限时抢购");
		mTopBtnLeft.setVisibility(View.VISIBLE);
		mTopBtnRight.setVisibility(View.VISIBLE);
		mTopBtnRight.setText("验证");
		mFinalBitmap = MyApplication.getFinalBitmap();
		mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Only p is reset, not the adapter, so the old rows stay visible until
						// page 1 arrives and getList clears them.
						mFlagLoading = false;
						p = 0;
						getList();
					}
				});
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setBackgroundResource(R.color.transparent);
		mListView.setSelector(R.color.transparent);
		RelativeLayout ViewFoot = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.layout_list_foot, null);
		mViewFoot = (RelativeLayout) ViewFoot.findViewById(R.id.foot_view);
		mViewFoot.setVisibility(View.GONE);
		mListView.addFooterView(ViewFoot);
		mListView.setDividerHeight(0);
		// Position 0 is the pull-to-refresh list's header, so data rows start at position 1.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on the header, or on footer rows past the last data row, fall outside this
				// range and are ignored.
				if (position - 1 >= 0 && position - 1 < mAdapter.getCount()) {
					Intent intent = new Intent();
					intent.setClass(mContext, SpOrderInfoActivity.class);
					// The key "entity" must match the one SpOrderInfoActivity reads with
					// getSerializableExtra.
					intent.putExtra("entity", (SpOrderEntity) mAdapter.getItem(position - 1));
					startActivity(intent);
				}
			}
		});
		mAdapter = new SpOrderAdapter(mContext, mFinalBitmap);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
	}

	private OnScrollListener mOnScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int itemsLastIndex = mAdapter.getCount();
			if (itemsLastIndex >= 0) {
				Log.e("xxxxxxxx", visibleLastIndex + "///" + itemsLastIndex);
				// More rows load only when scrolling stops with the last data row visible, no
				// request is pending, and the last page was full.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == itemsLastIndex) {
					if (!isLoading) {
						if (mFlagLoading) {
							isLoading = true;
							Log.e("OnScrollListener", "yes");
							getList();
						}
					}
				}
			}
		}

		// Example: 20 data rows plus 3 extra rows give totalItemCount 23; with firstVisibleItem 14
		// and visibleItemCount 9, 9 + 14 - 3 = 20, which equals the adapter count.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Subtracting the rows that hold no data (the pull-to-refresh list's header and footer,
			// and the footer) lets this match mAdapter.getCount() when the end is reached.
			visibleLastIndex = visibleItemCount + firstVisibleItem - (totalItemCount - mAdapter.getCount());

		}
	};

	/**
	 * Advances p before sending, so from p = 0 the first call asks for page 1; the page size "20"
	 * matches the full-page test in the callback.
	 */
	public void getList() {
		p++;
		RemoteUtils.getSpOrderList(p + "", "20", new WHTTHttpRequestCallBack() {

			@Override
			public void result(Object obj) {
				mLayoutLoading.setVisibility(View.GONE);
				mLayoutNodata.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.GONE);
				SpOrderListEntity entity = (SpOrderListEntity) obj;
				// Ends the pull-to-refresh animation and clears isLoading for every result,
				// success or failure.
				mPullToRefreshListView.onRefreshComplete();
				isLoading = false;
				// On failure the error view is shown and the current rows are kept; p steps back,
				// so the failed page is asked for again on the next scroll to the end.
				if (!entity.success) {
					p--;
					mLayoutError.setVisibility(View.VISIBLE);
				} else {
					// Page 1 replaces the old rows; later pages are given to setData without
					// clearing, keeping earlier pages.
					if (p == 1) {
						mAdapter.clearAll();
					}
					mEntity = entity;
					mAdapter.setData(mEntity.list);
					// A full page of 20 means another may exist. For 45 orders, pages return 20,
					// 20 and 5, and the third turns loading off and hides the footer. For exactly
					// 40, a third request returns 0 rows.
					if (mEntity.list.size() == 20) {
						mFlagLoading = true;
						mViewFoot.setVisibility(View.VISIBLE);
					} else {
						mFlagLoading = false;
						mViewFoot.setVisibility(View.GONE);
					}
					// The no-data view appears only when the adapter holds no rows at all after
					// this page.
					if (mAdapter.mListEntity.size() == 0) {
						mLayoutNodata.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 111 with RESULT_OK refreshes Constants.userActivity if it is set; result 1000
		// with RESULT_OK closes this screen.
		if (requestCode == 111
				&& resultCode == RESULT_OK) {
			if (Constants.userActivity != null) {
				Constants.userActivity.initUser();
			}
		} else if (requestCode == 1000 && resultCode == RESULT_OK) {
			finish();
		}
	}
}
