/*
 * Supplies package-booking rows to an Android list view. Each row shows the service title, price,
 * end time and a verification number split into groups of four. Rows are inflated once with a
 * cached Holder1 tag and filled again on each bind. The bulk-change methods edit mListEntity and
 * then notify observers so the list redraws.
 */
package com.alvara.beautifulhair.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvara.beautifulhair.entity.SpOrderEntity;
import com.alvara.beautifulhairshop.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 套餐预约
 */
public class SpOrderAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context mContext;
	/**
	 * Holds the rows in display order; getView reads it by position.
	 */
	public List<SpOrderEntity> mListEntity = null;
	private Bitmap mDefaultBitmap = null;
	private FinalBitmap mFinalBitmap = null;

	public SpOrderAdapter(Context ctx, FinalBitmap finalBitmap) {
		mContext = ctx;
		mListEntity = new ArrayList<SpOrderEntity>();
		mInflater = LayoutInflater.from(ctx);
		mFinalBitmap = finalBitmap;
	}

	@Override
	public int getCount() {
		return mListEntity.size();
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// Out-of-range positions give null, which getView would dereference, so callers must stay
		// within getCount().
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
		// The id is the current position and shifts when items are added to the top or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		int type = getItemViewType(position);
		final SpOrderEntity entity = (SpOrderEntity) getItem(position);

		System.out.println("getView " + position + " " + view + " type = " + type);
		// Only the first use of a row inflates the layout and looks up its views; later binds
		// reuse the cached holder.
		if (view == null) {
			switch (type) {
			case 0:
				view = mInflater.inflate(R.layout.row_sporder_list, null);
				Holder1 holder1 = new Holder1();
				holder1.title = (TextView) view.findViewById(R.id.row_sporder_tv_title);
				holder1.price = (TextView) view.findViewById(R.id.row_sporder_tv_price);
				holder1.time = (TextView) view.findViewById(R.id.row_sporder_tv_time);
				holder1.num = (TextView) view.findViewById(R.id.row_sporder_tv_num);
				holder1.used = (ImageView) view.findViewById(R.id.row_sporder_iv_used);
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

		// Rows are only ever tagged with a Holder1, so this cast holds for recycled rows too.
		Holder1 holder1 = (Holder1) view.getTag();

		holder1.title.setText(entity.s_title);
		holder1.price.setText("￥ "+entity.price);
		// 每4位插入一个空格
		StringBuffer str = new StringBuffer(entity.verify_number);
		// The number of spaces equals the number of full four-character groups.
		int x = str.length()/4;
		for (int i=1; i<=x; i++) {
			// Earlier insertions shift the text, so group i ends at 4*i plus the i-1 spaces
			// already added, giving index 5*i-1; "1234567890" has x=2, i=1 inserts at 4 to give
			// "1234 567890", and i=2 inserts at 9 to give "1234 5678 90".
			int ins = i*4+i-1;
			str.insert(ins, " ");
		}
		holder1.num.setText(str.toString());
		holder1.time.setText(entity.end_time);
		// The used marker is hidden on every bind, whatever the entity holds.
		holder1.used.setVisibility(View.GONE);

		return view;
	}

	class Holder1 {
		public TextView title = null;
		public TextView time = null;
		public TextView price = null;
		public TextView num = null;
		public ImageView used = null;

	}

	class Holder2 {

	}

	class Holder3 {

	}

	/**
	 * 加入多条记录
	 */
	public void setData(List<SpOrderEntity> listContact) {

		// Adds the new items after the existing ones.
		this.mListEntity.addAll(listContact);
		this.notifyDataSetChanged();
	}

	/**
	 * 加入多条记录，从顶部添加
	 */
	public void setData2(List<SpOrderEntity> listContact) {

		for (int i = 0; i < listContact.size(); i++) {
			// Inserting each at the front reverses the batch: adding [a, b, c] yields [c, b, a]
			// ahead of the old rows.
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
		// Removes by index; out-of-range indices throw IndexOutOfBoundsException.
		this.mListEntity.remove(pos);
		this.notifyDataSetChanged();
	}
}
