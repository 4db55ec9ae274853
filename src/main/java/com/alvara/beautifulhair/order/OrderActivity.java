/*
 * Shows orders in a pull-to-refresh list split over two tabs, fetching them twenty at a time
 * through RemoteUtils.getOrderList with the current tab's type string and the counter p. Every
 * reset (tab switch, retry button, pull-down, a RESULT_OK return from OrderInfoActivity, reList,
 * and a successful cancel or confirm) sets p to 0 and mFlagLoading to false, then calls getList,
 * which increments p before asking. Most resets also clear the adapter and show the loading
 * layout; pull-down leaves the old rows until the reply for p == 1 arrives. The scroll listener
 * fetches the next batch only when scrolling stops at the last data row while mFlagLoading is set
 * and isLoading is clear, and getList's callback switches the loading, empty and error layouts.
 */
package com.alvara.beautifulhair.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.beautifulhair.adapter.OrderAdapter;
import com.alvara.beautifulhair.entity.BaseEntity;
import com.alvara.beautifulhair.entity.OrderEntity;
import com.alvara.beautifulhair.entity.OrderListEntity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;
import com.alvara.beautifulhairshop.MyApplication;
import com.alvara.beautifulhairshop.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 订单列表
 */
public class OrderActivity extends FinalActivity implements AdapterView.OnItemClickListener {
	private final static String TAG = OrderActivity.class.getSimpleName();
	private Context mContext = null;
	/**
	 * Count of batches asked for since the last reset; getList raises it before each request and
	 * sends it as text, so the first request after a reset sends "1".
	 */
	private int p = 0;
	/**
	 * Set by onScroll to the number of data rows reaching the bottom of the screen, then compared
	 * with the adapter count to detect the end of the list.
	 */
	private int visibleLastIndex;
	/**
	 * True only after the last reply held exactly 20 rows, so another batch may follow; the scroll
	 * listener fetches more only while it is set.
	 */
	private boolean mFlagLoading = false;
	/**
	 * Set when a scroll-triggered request starts and cleared in getList's callback, so repeated
	 * idle events at the end do not start overlapping requests.
	 */
	private boolean isLoading = false;
	private RelativeLayout mViewFoot = null;
	/**
	 * Sent to getOrderList: "1" for the first tab and "2" for the second, switched by btnTab1 and
	 * btnTab2.
	 */
	private String mType = "1";
	private ShowAlertDialog mDialog = null;

	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;

	@ViewInject(id = R.id.order_listview)
	PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private OrderAdapter mAdapter;
	private FinalBitmap mFinalBitmap;

	private OrderListEntity mEntity;
	private AnimationDrawable animation;
	private RelativeLayout mViewTop;

	// Tab

	@ViewInject(id = R.id.order_ly_tab1, click = "btnTab1")
	private RelativeLayout mLayoutTab1;

	@ViewInject(id = R.id.order_ly_tab2, click = "btnTab2")
	private RelativeLayout mLayoutTab2;

	@ViewInject(id = R.id.order_iv_tab1)
	private ImageView mImgVTab1;

	@ViewInject(id = R.id.order_iv_tab2)
	private ImageView mImgVTab2;

	@ViewInject(id = R.id.order_tv_tab1)
	private TextView mTextTab1;

	@ViewInject(id = R.id.order_tv_tab2)
	private TextView mTextTab2;

	@ViewInject(id = R.id.data_loading_img)
	private ImageView mImgVLoading;

	@ViewInject(id = R.id.error_nodata)
	private TextView mTextNodata;

	@ViewInject(id = R.id.error_nodata_btn, click = "btnError")
	private TextView mTextNodataBtn;

	@ViewInject(id = R.id.error_cxjz, click = "btnError")
	private ImageButton mBtnError;

	@ViewInject(id = R.id.data_loading)
	private RelativeLayout mLayoutLoading;

	@ViewInject(id = R.id.data_nodata)
	private RelativeLayout mLayoutNodata;

	@ViewInject(id = R.id.data_error)
	private RelativeLayout mLayoutError;

	/**
	 * Acts only while the second tab's marker image is showing, so tapping the tab that is already
	 * selected does nothing; otherwise it swaps the markers and text colors, resets paging and
	 * reloads with type "1".
	 */
	public void btnTab1(View view) {
		if (mImgVTab2.isShown()) {
			mImgVTab2.setVisibility(View.GONE);
			mImgVTab1.setVisibility(View.VISIBLE);
			mTextTab2.setTextColor(Color.parseColor("#8d8d8d"));
			mTextTab1.setTextColor(Color.parseColor("#ff5d5d"));
			mAdapter.clearAll();
			mFlagLoading = false;
			p = 0;
			mLayoutLoading.setVisibility(View.VISIBLE);
			mLayoutError.setVisibility(View.GONE);
			mLayoutNodata.setVisibility(View.GONE);
			mType = "1";
			getList();
		}
	}

	/**
	 * Mirror of btnTab1, selecting type "2".
	 */
	public void btnTab2(View view) {
		if (mImgVTab1.isShown()) {
			mImgVTab1.setVisibility(View.GONE);
			mImgVTab2.setVisibility(View.VISIBLE);
			mTextTab1.setTextColor(Color.parseColor("#8d8d8d"));
			mTextTab2.setTextColor(Color.parseColor("#ff5d5d"));
			mAdapter.clearAll();
			mFlagLoading = false;
			p = 0;
			mLayoutLoading.setVisibility(View.VISIBLE);
			mLayoutError.setVisibility(View.GONE);
			mLayoutNodata.setVisibility(View.GONE);
			mType = "2";
			getList();
		}
	}

	/**
	 * Shared by the retry button and the empty-view button; it reloads from the first batch with
	 * the current mType.
	 */
	public void btnError(View view) {
		mAdapter.clearAll();
		mFlagLoading = false;
		p = 0;
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutError.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		getList();
	}

	/**
	 * The background must be set from R.anim.anim_loading before getBackground can be cast to
	 * AnimationDrawable; start() has no effect on an AnimationDrawable that is already running, so
	 * a running one is stopped first.
	 */
	private void initAnima() {
		mTextNodata.setText("您还没有订单！");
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
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order);
		mContext = this;
		mViewTop = (RelativeLayout) findViewById(R.id.top_view);
		// Header color follows Constants.sex, with "1" giving R.color.man; onResume repeats this
		// so the header is recolored each time the activity resumes.
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
		initAnima();
		// initView must run before getList, because the callback uses mAdapter and mViewFoot,
		// which are created there.
		initView();
		getList();
	}

	private void initView() {
		mDialog = new ShowAlertDialog(mContext);
		mTextTopTitle.setText("订单");
		// The is_admin flag changes only the tab labels, not the type strings sent to the server.
		if (Constants.entityUser.is_admin.equals("1")) {
			mTextTab1.setText("待处理");
			mTextTab2.setText("已处理");
		} else {
			mTextTab1.setText("待服务");
			mTextTab2.setText("服务完成");
		}
		mFinalBitmap = MyApplication.getFinalBitmap();
		// 刷新设置
		mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Only p and mFlagLoading are reset here; the old rows stay until the
						// reply for p == 1 arrives and getList clears the adapter.
						mFlagLoading = false;
						p = 0;
						getList();
					}
				});
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setBackgroundResource(R.color.transparent);
		mListView.setSelector(R.color.transparent);
		// 底部加载提示
		RelativeLayout ViewFoot = (RelativeLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.layout_list_foot, null);
		// Only the inner foot_view is shown or hidden, so the footer row always stays in the list
		// and counts toward totalItemCount.
		mViewFoot = ((RelativeLayout) ViewFoot.findViewById(R.id.foot_view));
		mViewFoot.setVisibility(View.GONE);
		// The footer is added before setAdapter is called, which older Android versions require.
		mListView.addFooterView(ViewFoot);
		mListView.setOnItemClickListener(this);
		mListView.setDividerHeight(0);

		mAdapter = new OrderAdapter(mContext, mFinalBitmap, this);
		mListView.setAdapter(mAdapter);

		mListView.setOnScrollListener(mOnScrollListener);
	}

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// This is the adapter's row count. Example: 40 rows plus the header and footer give 42
			// items; with first visible item 30 and 12 on screen, onScroll gives 30 + 12 - 2 = 40,
			// which matches, so an idle stop loads batch 3.
			int itemsLastIndex = mAdapter.getCount();// 数据集的项数
			if (itemsLastIndex >= 0) {
				Log.e("xxxxxxxx", visibleLastIndex + "///" + itemsLastIndex);
				// 停止滚动且到达底部时加载下一页
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == itemsLastIndex && !isLoading
						&& mFlagLoading) {
					isLoading = true;
					Log.e("OnScrollListener", "yes");
					getList();
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Subtracting the rows that hold no data (the pull-to-refresh list's header and footer,
			// and the footer) lines the value up with the adapter count at the end of the list.
			visibleLastIndex = firstVisibleItem + visibleItemCount - (totalItemCount - mAdapter.getCount());// 减去列表中非数据的附加项
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("onItemClick", position + "");

		// The pull-to-refresh header takes position 0, so data row i sits at position i + 1; the
		// range check skips the header and the footer at position count + 1.
		if (position - 1 >= 0 && position - 1 < mAdapter.getCount()) {
			OrderEntity entity = (OrderEntity) mAdapter.getItem(position - 1);
			Intent intent = new Intent();
			intent.setClass(mContext, OrderInfoActivity.class);
			intent.putExtra("entity", entity);
			// Request code 1200 is matched in onActivityResult, which reloads from the first batch
			// when OrderInfoActivity returns RESULT_OK.
			startActivityForResult(intent, 1200);
		}
	}

	/**
	 * Asks for batch p + 1 of mType with count 20. The callback hides every state layout and the
	 * refresh spinner, then on success passes the rows to mAdapter.setData. A reply of exactly 20
	 * rows turns paging on and shows the footer; fewer rows turn it off.
	 */
	public void getList() {
		p++;
		RemoteUtils.getOrderList(mType, p + "", 20 + "",
				new WHTTHttpRequestCallBack() {
					@Override
					public void result(Object obj) {
						mLayoutLoading.setVisibility(View.GONE);
						mLayoutNodata.setVisibility(View.GONE);
						mLayoutError.setVisibility(View.GONE);
						OrderListEntity entity = (OrderListEntity) obj;
						mPullToRefreshListView.onRefreshComplete();
						// Cleared after both success and failure, so a failed scroll-triggered
						// load can be triggered again.
						isLoading = false;
						if (!entity.success) {
							// The failed page is asked for again on the next scroll to the end.
							p--;
							mLayoutError.setVisibility(View.VISIBLE);
						} else {
							// p == 1 means this reply starts a fresh list, so rows kept from
							// before a reset, such as a pull-down, are dropped first.
							if (p == 1) {
								mAdapter.clearAll();
							}
							mEntity = entity;
							mAdapter.setData(mEntity.list);
							if (mEntity.list.size() == 20) {
								mFlagLoading = true;
								mViewFoot.setVisibility(View.VISIBLE);
							} else {
								mFlagLoading = false;
								mViewFoot.setVisibility(View.GONE);
							}

							// Checks the adapter's list after setData rather than the reply, so
							// the empty layout reflects every row the adapter now holds.
							if (mAdapter.mListEntity.size() == 0) {
								mLayoutNodata.setVisibility(View.VISIBLE);
							}
						}

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1200 && resultCode == RESULT_OK) {
			mAdapter.clearAll();
			mFlagLoading = false;
			p = 0;
			mLayoutLoading.setVisibility(View.VISIBLE);
			mLayoutError.setVisibility(View.GONE);
			mLayoutNodata.setVisibility(View.GONE);
			getList();
		}
	}

	/**
	 * Same reset as btnError, exposed as a public method that takes no View argument.
	 */
	public void reList() {
		mAdapter.clearAll();
		mFlagLoading = false;
		p = 0;
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutError.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		getList();
	}

	/**
	 * Shows a progress dialog and asks RemoteUtils to cancel order id. On success it reloads from
	 * the first batch; on failure the reply's msg appears in a toast and the list is kept.
	 */
	public void cancelOrder(String id) {
		mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
		RemoteUtils.cancelOrder(id, new WHTTHttpRequestCallBack() {
			@Override
			public void result(Object obj) {
				BaseEntity entity = (BaseEntity) obj;
				// Dismissed before the success check, so the dialog closes on both outcomes.
				mDialog.dismissProgressDlg();
				if (entity.success) {
					mAdapter.clearAll();
					mFlagLoading = false;
					p = 0;
					mLayoutLoading.setVisibility(View.VISIBLE);
					mLayoutError.setVisibility(View.GONE);
					mLayoutNodata.setVisibility(View.GONE);
					getList();
				} else {
					Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Same flow as cancelOrder, but through RemoteUtils.okOrder.
	 */
	public void okOrder(String id) {
		mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
		RemoteUtils.okOrder(id, new WHTTHttpRequestCallBack() {
			@Override
			public void result(Object obj) {
				BaseEntity entity = (BaseEntity) obj;
				mDialog.dismissProgressDlg();
				if (entity.success) {
					mAdapter.clearAll();
					mFlagLoading = false;
					p = 0;
					mLayoutLoading.setVisibility(View.VISIBLE);
					mLayoutError.setVisibility(View.GONE);
					mLayoutNodata.setVisibility(View.GONE);
					getList();
				} else {
					Toast.makeText(mContext, entity.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows a confirmation dialog instead of finishing, and returning true consumes the
		// key so the default back handling does not run; every other key goes to the superclass.
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:

			AlertDialog.Builder alog = new AlertDialog.Builder(this);
			alog.setTitle("退出");
			alog.setMessage("是否确定退出");
			alog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming ends the whole process with System.exit(0), not just this
							// activity.
							System.exit(0);
						}
					});
			alog.create().show();

			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
