/*
 * Supplies order rows to an Android list view. Each row is inflated once and its child views are
 * kept in a Holder1 stored as the view's tag, and each getView call fills that holder again with
 * the order's icon, name, time, service and price. Whether the current user is an admin, read from
 * Constants.entityUser, decides how the price is laid out and whether the two action buttons can
 * show. Those buttons pass the order id back to the OrderActivity. The bulk-change methods below
 * edit mListEntity and then call notifyDataSetChanged so the list redraws.
 */
package com.alvara.beautifulhair.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvara.beautifulhair.entity.OrderEntity;
import com.alvara.beautifulhair.order.OrderActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.StringUtils;
import com.alvara.beautifulhairshop.CircleImageView;
import com.alvara.beautifulhairshop.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 预约订单
 */
public class OrderAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context mContext;
	/**
	 * Backing list that getCount, getItem and getView read; it starts empty and is filled through
	 * setData or setData2.
	 */
	public List<OrderEntity> mListEntity = null;
	/**
	 * Decoded once here and reused for every row whose icon string is blank, so no row decodes the
	 * resource again.
	 */
	private Bitmap mDefaultBitmap = null;
	private FinalBitmap mFinalBitmap = null;
	/**
	 * Receives the cancel and confirm clicks; the click handlers check it for null, so the adapter
	 * also works without an activity.
	 */
	private OrderActivity mActivity = null;

	public OrderAdapter(Context ctx, FinalBitmap finalBitmap, OrderActivity activity) {
		mContext = ctx;
		mActivity = activity;
		mListEntity = new ArrayList<OrderEntity>();
		mInflater = LayoutInflater.from(ctx);
		mFinalBitmap = finalBitmap;
		mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_technician_head);
	}

	@Override
	public int getCount() {
		return mListEntity.size();
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// Returns null past the end instead of throwing, but getView reads fields of the result,
		// so it must only be called with positions below getCount().
		if (mListEntity != null && position < mListEntity.size()) {
			obj = mListEntity.get(position);
		}
		return obj;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items are inserted at the top or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Always 0 here, so only the Holder1 branches below ever run.
		int type = getItemViewType(position);
		final OrderEntity entity = (OrderEntity) getItem(position);

		System.out.println("getView " + position + " " + view + " type = " + type);
		// A new row is inflated and its child views are looked up once, so a recycled row can
		// reuse the cached holder without calling findViewById again.
		if (view == null) {
			switch (type) {
			case 0:
				view = mInflater.inflate(R.layout.row_order_list, null);
				Holder1 holder1 = new Holder1();
				holder1.icon = (CircleImageView) view.findViewById(R.id.row_order_iv_icon);
				holder1.title = (TextView) view.findViewById(R.id.row_order_tv_title);
				holder1.price = (TextView) view.findViewById(R.id.row_order_tv_price);
				holder1.price2 = (TextView) view.findViewById(R.id.row_order_tv_price2);
				holder1.name = (TextView) view.findViewById(R.id.row_order_tv_name);
				holder1.server = (TextView) view.findViewById(R.id.row_order_tv_server);
				holder1.status = (TextView) view.findViewById(R.id.row_order_tv_status);
				holder1.statusBtn = (ImageView) view.findViewById(R.id.row_order_iv_status);
				holder1.statusBtn2 = (ImageView) view.findViewById(R.id.row_order_iv_status2);
				view.setId(position);
				view.setTag(holder1);
				break;
			default:
				break;

			}
		} else {

			switch (type) {

			case 0:
				Holder1 holder1 = (Holder1) view.getTag();
				break;
			case 1:
				Holder2 holder2 = (Holder2) view.getTag();
				break;
			case 2:
				Holder3 holder3 = (Holder3) view.getTag();
				break;
			default:
				Holder1 holder11 = (Holder1) view.getTag();
				break;

			}
		}

		// Every row made here carries a Holder1 tag, so this cast holds for both new and recycled
		// rows.
		Holder1 holder1 = (Holder1) view.getTag();

		// A non-blank icon string is handed to mFinalBitmap to load into the view; otherwise the
		// shared default bitmap is set, which also replaces any image left from the row's previous
		// use.
		if (!StringUtils.isBlank(entity.u_icon)) {
			mFinalBitmap.display(holder1.icon, entity.u_icon);
		} else {
			holder1.icon.setImageBitmap(mDefaultBitmap);
		}
		holder1.title.setText(entity.u_name);
		holder1.name.setText("预约时间: "+entity.sub_time);
		holder1.server.setText("服务项目："+entity.s_title);

		// is_admin must be non-null; only the exact string "1" selects the admin layout with the
		// status text and possible action buttons.
		if (Constants.entityUser.is_admin.equals("1")) {
			holder1.price.setText("金额 ￥"+entity.price);
			
			// Only status "1" shows the two action buttons; every other status hides them, so a
			// recycled row never keeps buttons from an earlier order.
			if (entity.status.equals("1")) {
				holder1.status.setText("待接单");
				holder1.statusBtn.setVisibility(View.VISIBLE);
				holder1.statusBtn2.setVisibility(View.VISIBLE);
			} else if(entity.status.equals("2")) {
				holder1.statusBtn.setVisibility(View.GONE);
				holder1.statusBtn2.setVisibility(View.GONE);
				holder1.status.setText("待服务");
			} else if(entity.status.equals("3")) {
				holder1.statusBtn.setVisibility(View.GONE);
				holder1.statusBtn2.setVisibility(View.GONE);
				holder1.status.setText("待评价");
			} else if(entity.status.equals("4")) {
				holder1.statusBtn.setVisibility(View.GONE);
				holder1.statusBtn2.setVisibility(View.GONE);
				holder1.status.setText("完成");
			} else if(entity.status.equals("9")) {
				holder1.statusBtn.setVisibility(View.GONE);
				holder1.statusBtn2.setVisibility(View.GONE);
				holder1.status.setText("已失效");
			} else {
				holder1.statusBtn.setVisibility(View.GONE);
				holder1.statusBtn2.setVisibility(View.GONE);
				holder1.status.setText("已失效");
			}
		} else {
			// For non-admins both buttons are always hidden, and the label and the amount are
			// split across price and price2.
			holder1.statusBtn.setVisibility(View.GONE);
			holder1.statusBtn2.setVisibility(View.GONE);
			holder1.price2.setVisibility(View.VISIBLE);
			holder1.price.setText("金额");
			holder1.price2.setText("￥"+entity.price);
		}
		
		// Listeners are set again on every bind because rows are recycled; each one captures the
		// entity of this binding, so a click acts on the order now shown.
		holder1.statusBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if (mActivity!=null) {
					mActivity.cancelOrder(entity.id);
				}
			}
			
		});
		
		holder1.statusBtn2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if (mActivity!=null) {
					mActivity.okOrder(entity.id);
				}
			}
			
		});

		return view;
	}

	class Holder1 {
		public CircleImageView icon = null;
		public TextView title = null;
		public TextView price = null;
		public TextView price2 = null;
		public TextView name = null;
		public TextView server = null;
		public TextView status = null;
		public ImageView statusBtn = null;
		public ImageView statusBtn2 = null;
	}

	class Holder2 {

	}

	class Holder3 {

	}

	/**
	 * 加入多条记录
	 */
	public void setData(List<OrderEntity> listContact) {

		// Appends at the end in the given order; a null argument throws.
		this.mListEntity.addAll(listContact);
		this.notifyDataSetChanged();
	}

	/**
	 * 加入多条记录，从顶部添加
	 */
	public void setData2(List<OrderEntity> listContact) {

		for (int i = 0; i < listContact.size(); i++) {
			// Inserting each item at index 0 reverses the batch: adding [a, b, c] to [x] gives [c,
			// b, a, x].
			this.mListEntity.add(0, listContact.get(i));
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 清空
	 */
	public void clearAll() {
		this.mListEntity.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * 删除一条数据
	 */
	public void delItem(int pos) {
		// Removes by index; an index outside 0..size-1 throws IndexOutOfBoundsException.
		this.mListEntity.remove(pos);
		this.notifyDataSetChanged();
	}
}
