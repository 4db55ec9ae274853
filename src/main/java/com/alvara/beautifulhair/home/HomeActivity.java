/*
 * Shows a paged, pull-to-refresh list fetched through RemoteUtils.getMMDList twenty rows at a
 * time, with loading, error and empty overlays over it. Paging state is shared by the refresh
 * listener, the scroll listener and the request callback. p is raised before each request and
 * lowered on failure, mFlagLoading records whether the last page was full, and isLoading stops
 * overlapping scroll-triggered loads. Every full reload sets p to zero first, so the next request
 * asks for page 1, which makes the callback drop the old rows. The activity stores itself in
 * Constants.homeActivity while it exists and clears that in onDestroy.
 */
package com.alvara.beautifulhair.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvara.beautifulhair.adapter.MMDAdapter;
import com.alvara.beautifulhair.entity.MMDEntity;
import com.alvara.beautifulhair.entity.MMDListEntity;
import com.alvara.beautifulhair.selfie.SelfieActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;
import com.alvara.beautifulhairshop.MyApplication;
import com.alvara.beautifulhairshop.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class HomeActivity extends FinalActivity {
	private static final String TAG = HomeActivity.class.getSimpleName();
	/**
	 * The click attribute names the handler method btnRight, so the attribute and the method name
	 * must stay in step.
	 */
	@ViewInject(click = "btnRight", id = R.id.top_view_btn_right)
	private ImageButton mTopBtnRight = null;
	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;

	/**
	 * Clicks go to btnError by name, the same way as the top-right button.
	 */
	@ViewInject(click = "btnError", id = R.id.error_cxjz)
	private ImageButton mBtnError;
	@ViewInject(id = R.id.data_error)
	private RelativeLayout mLayoutError;
	@ViewInject(id = R.id.data_loading)
	private RelativeLayout mLayoutLoading;
	@ViewInject(id = R.id.data_nodata)
	private RelativeLayout mLayoutNodata;
	@ViewInject(id = R.id.error_nodata)
	private TextView mTextNodata;
	@ViewInject(id = R.id.data_loading_img)
	private ImageView mImgVLoading;
	private AnimationDrawable animation;

	private Context mContext = null;
	private RelativeLayout mViewTop;
	@ViewInject(id = R.id.home_listview)
	PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ShowAlertDialog mDialog = null;

	private FinalBitmap mFinalBitmap;
	private MMDListEntity mEntity;
	private MMDAdapter mAdapter;
	/**
	 * Number of the last page requested: getList increments it before sending and the callback
	 * decrements it on failure, so 0 means the next request is page 1.
	 */
	private int p = 0;
	/**
	 * True only after a page came back with exactly 20 rows, so more may exist; the scroll
	 * listener loads more only while it is set.
	 */
	private boolean mFlagLoading = false;
	/**
	 * Set only by the scroll listener and cleared in every callback, so repeated scrolls to the
	 * end cannot start a second request; reloads don't set it.
	 */
	private boolean isLoading = false;// 是否正在加载
	private RelativeLayout mViewFoot = null;
	private float dy = 0.0F;

	/**
	 * Opens SelfieActivity with request code 1200; onActivityResult reloads from page 1 when it
	 * returns RESULT_OK.
	 */
	public void btnRight(View v) {
		Intent i = new Intent();
		i.setClass(mContext, SelfieActivity.class);
		startActivityForResult(i, 1200);
	}

	/**
	 * Retry from the error overlay: empties the list, resets paging and shows only the loading
	 * overlay until the callback replaces it.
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
	 * Sets the empty-state text and starts the looping loading animation; stopping first restarts
	 * it if it is already running.
	 */
	private void initAnima() {
		mTextNodata.setText("未找到美美哒！");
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
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		mContext = this;
		Constants.homeActivity = this;
		mViewTop = (RelativeLayout) this.findViewById(R.id.top_view);
		// "1" picks the man colour and any other value the woman colour; onResume repeats this so
		// a change made elsewhere shows on return.
		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
		// initAnima and initView use the injected views, so they run after setContentView, and
		// getList needs the adapter and footer that initView creates.
		initAnima();
		initView();
		getList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference so Constants does not keep a destroyed activity.
		Constants.homeActivity = null;
	}

	private void initView() {
		mDialog = new ShowAlertDialog(mContext);
		mTopBtnRight.setVisibility(View.VISIBLE);
		mTopBtnRight.setBackgroundResource(R.drawable.icon_mmd_camera);
		mTextTopTitle.setText("美美哒");
		mFinalBitmap = MyApplication.getFinalBitmap();
		mDefaultBitmap = BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.bg_shop_details_head);
		mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull keeps the current rows on screen; they are only cleared when page
						// 1 arrives.
						mFlagLoading = false;
						p = 0;
						getList();
					}
				});
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setBackgroundResource(R.color.transparent);
		mListView.setSelector(R.color.transparent);
		// Header and footer are added before setAdapter, which older Android versions require.
		RelativeLayout ViewHeader = (RelativeLayout) LayoutInflater.from(
				mContext).inflate(R.layout.layout_mmd_header, null);
		mListView.addHeaderView(ViewHeader);

		RelativeLayout ViewFoot = (RelativeLayout) LayoutInflater.from(
				mContext).inflate(R.layout.layout_list_foot, null);
		// Only the inner foot_view is hidden, so the footer row always stays in the list and the
		// row count in onScroll stays fixed.
		mViewFoot = (RelativeLayout) ViewFoot.findViewById(R.id.foot_view);
		mViewFoot.setVisibility(View.GONE);
		mListView.addFooterView(ViewFoot);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		mListView.setDividerHeight(0);
		mAdapter = new MMDAdapter(mContext, mFinalBitmap);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(mOnScrollListener);
	}

	private int visibleLastIndex;

	// 滑到底部且停止滚动时加载下一页
	private AbsListView.OnScrollListener mOnScrollListener =

	new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int itemsLastIndex = mAdapter.getCount();
			if (itemsLastIndex >= 0) {
				Log.e("xxxxxxxx", visibleLastIndex + "///" + itemsLastIndex);
				// Example: 20 rows plus 4 extra rows make totalItemCount 24; with first visible 16
				// and 8 visible, onScroll gives 16 + 8 - 4 = 20, equal to the count, so on idle
				// page 2 is loaded.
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
			// Drops the rows that hold no data (the pull-to-refresh list's own header and footer,
			// the header and the footer), so at the end of the list this equals the item count.
			visibleLastIndex = firstVisibleItem + visibleItemCount - (totalItemCount - mAdapter.getCount());
		}
	};

	private int getScrollY() {
		int height = 0;
		for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
			ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
			height += itemRecod.height;
		}
		ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
		if (null == itemRecod) {
			itemRecod = new ItemRecod();
		}
		return height - itemRecod.top;
	}

	class ItemRecod {
		int height = 0;
		int top = 0;
	}

	private SparseArray recordSp = new SparseArray(0);
	private int mCurrentfirstVisibleItem = 0;

	/**
	 * Asks for the next page with 20 per page; the callback hides every overlay, ends the refresh
	 * spinner and clears isLoading before it looks at the result.
	 */
	public void getList() {
		p++;
		RemoteUtils.getMMDList(p + "", "20", new WHTTHttpRequestCallBack() {
			@Override
			public void result(Object obj) {
				mLayoutLoading.setVisibility(View.GONE);
				mLayoutNodata.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.GONE);
				MMDListEntity entity = (MMDListEntity) obj;
				mPullToRefreshListView.onRefreshComplete();
				isLoading = false;
				if (!entity.success) {
					// The failed page is asked for again on the next scroll to the end.
					p--;
					mLayoutError.setVisibility(View.VISIBLE);
				} else {
					// p == 1 means a reload, so the old rows are removed before the new page is
					// set; for later pages nothing is cleared first.
					if (p == 1) {
						mAdapter.clearAll();
					}
					mEntity = entity;
					mAdapter.setData(mEntity.list);
					// A page of exactly 20 may have a successor; e.g. 45 rows arrive as 20, 20, 5,
					// and the short third page stops paging and hides the footer. With exactly 40,
					// a third, empty page ends it.
					if (mEntity.list.size() == 20) {
						mFlagLoading = true;
						mViewFoot.setVisibility(View.VISIBLE);
					} else {
						mFlagLoading = false;
						mViewFoot.setVisibility(View.GONE);
					}
					// The empty overlay shows only when the adapter holds no rows at all, not when
					// a later page is empty.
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
		// Reloads from page 1 only when the selfie screen reports RESULT_OK.
		if (requestCode == 1200
				&& resultCode == Activity.RESULT_OK) {
			mFlagLoading = false;
			p = 0;
			getList();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			AlertDialog.Builder alog = new AlertDialog.Builder(this);
			alog.setTitle("退出");
			alog.setMessage("是否确定退出");
			alog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			alog.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Bitmap mDefaultBitmap;

	/**
	 * Copies praise and comment onto every row whose id matches, redraws the list, then passes the
	 * same entity to Constants.myMMDActivity when it is set.
	 */
	public void setZanAndPl(MMDEntity entity) {
		for (int i = 0; i < mAdapter.mListEntity.size(); i++) {
			if (mAdapter.mListEntity.get(i).id.equals(entity.id)) {
				mAdapter.mListEntity.get(i).praise = entity.praise;
				mAdapter.mListEntity.get(i).comment = entity.comment;
			}
		}
		mAdapter.notifyDataSetChanged();
		if (Constants.myMMDActivity != null) {
			Constants.myMMDActivity.setZanAndPl(entity);
		}
	}

	/**
	 * Same reset as btnError: the list is cleared at once, the loading overlay is shown and page 1
	 * is requested.
	 */
	public void reMMD() {
		mAdapter.clearAll();
		mFlagLoading = false;
		p = 0;
		mLayoutLoading.setVisibility(View.VISIBLE);
		mLayoutError.setVisibility(View.GONE);
		mLayoutNodata.setVisibility(View.GONE);
		getList();
	}

}
