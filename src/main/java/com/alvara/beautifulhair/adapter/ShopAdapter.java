/*
 * Supplies shop rows to an Android list view, using the same view-holder pattern as the order
 * adapter. A row is inflated once and its views are cached in a Holder1 tag. Each bind then sets
 * the shop icon (loaded through FinalBitmap, or a default bitmap), the name, the distance text and
 * a star count taken from the level string. The list belongs to this adapter, and each bulk-change
 * method ends with notifyDataSetChanged.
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

import com.alvara.beautifulhair.entity.ShopEntity;
import com.alvara.beautifulhair.utils.StringUtils;
import com.alvara.beautifulhairshop.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ShopAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private Context mContext;
	public List<ShopEntity> mListEntity = null;
	/**
	 * Decoded once in the constructor from the shop placeholder drawable and shared by every row
	 * that has no icon.
	 */
	private Bitmap mDefaultBitmap = null;
	private FinalBitmap mFinalBitmap = null;

	public ShopAdapter(Context ctx, FinalBitmap finalBitmap) {
		mContext = ctx;
		mListEntity = new ArrayList<ShopEntity>();
		mInflater = LayoutInflater.from(ctx);
		mFinalBitmap = finalBitmap;
		mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bg_barbershop_default);
	}

	@Override
	public int getCount() {
		return mListEntity.size();
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		// Yields null for positions at or past the end; getView dereferences the result, so
		// positions must stay below getCount().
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
		// Position-based ids shift whenever setData2 or delItem changes the list.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Always 0, so the Holder1 layout is the only one created or read.
		int type = getItemViewType(position);
		final ShopEntity entity = (ShopEntity) getItem(position);

		System.out.println("getView " + position + " " + view + " type = "
				+ type);
		// A fresh row is inflated with a null parent and its child views are cached in the tag, so
		// recycled rows skip findViewById.
		if (view == null) {
			switch (type) {
			case 0:
				view = mInflater.inflate(R.layout.row_shop_list, null);
				Holder1 holder1 = new Holder1();
				holder1.icon = (ImageView) view
						.findViewById(R.id.row_shop_iv_icon);
				holder1.title = (TextView) view
						.findViewById(R.id.row_shop_tv_title);
				holder1.loc = (TextView) view.findViewById(R.id.row_shop_tv_loc);
				holder1.star1 = (ImageView) view.findViewById(R.id.row_shop_iv_star1);
				holder1.star2 = (ImageView) view.findViewById(R.id.row_shop_iv_star2);
				holder1.star3 = (ImageView) view.findViewById(R.id.row_shop_iv_star3);
				holder1.star4 = (ImageView) view.findViewById(R.id.row_shop_iv_star4);
				holder1.star5 = (ImageView) view.findViewById(R.id.row_shop_iv_star5);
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

		// All rows come from the inflate branch above, so the tag is always a Holder1.
		Holder1 holder1 = (Holder1) view.getTag();

		// A non-blank icon string is loaded into the view by mFinalBitmap; a blank one falls back
		// to the default bitmap, overwriting whatever a recycled row showed.
		if (!StringUtils.isBlank(entity.icon)) {
			mFinalBitmap.display(holder1.icon, entity.icon);
		} else {
			holder1.icon.setImageBitmap(mDefaultBitmap);
		}
		holder1.title.setText(entity.name);
		// The distance is shown exactly as stored on the entity.
		holder1.loc.setText(entity.distance);

		// The level must be a non-null string; the values "0" to "5" show that many stars from the
		// left, for example "3" shows star1 to star3 and hides star4 and star5.
		if (entity.level.equals("0")) {
			holder1.star1.setVisibility(View.GONE);
			holder1.star2.setVisibility(View.GONE);
			holder1.star3.setVisibility(View.GONE);
			holder1.star4.setVisibility(View.GONE);
			holder1.star5.setVisibility(View.GONE);
		} else if (entity.level.equals("1")) {
			holder1.star1.setVisibility(View.VISIBLE);
			holder1.star2.setVisibility(View.GONE);
			holder1.star3.setVisibility(View.GONE);
			holder1.star4.setVisibility(View.GONE);
			holder1.star5.setVisibility(View.GONE);
		} else if (entity.level.equals("2")) {
			holder1.star1.setVisibility(View.VISIBLE);
			holder1.star2.setVisibility(View.VISIBLE);
			holder1.star3.setVisibility(View.GONE);
			holder1.star4.setVisibility(View.GONE);
			holder1.star5.setVisibility(View.GONE);
		} else if (entity.level.equals("3")) {
			holder1.star1.setVisibility(View.VISIBLE);
			holder1.star2.setVisibility(View.VISIBLE);
			holder1.star3.setVisibility(View.VISIBLE);
			holder1.star4.setVisibility(View.GONE);
			holder1.star5.setVisibility(View.GONE);
		} else if (entity.level.equals("4")) {
			holder1.star1.setVisibility(View.VISIBLE);
			holder1.star2.setVisibility(View.VISIBLE);
			holder1.star3.setVisibility(View.VISIBLE);
			holder1.star4.setVisibility(View.VISIBLE);
			holder1.star5.setVisibility(View.GONE);
		} else if (entity.level.equals("5")) {
			holder1.star1.setVisibility(View.VISIBLE);
			holder1.star2.setVisibility(View.VISIBLE);
			holder1.star3.setVisibility(View.VISIBLE);
			holder1.star4.setVisibility(View.VISIBLE);
			holder1.star5.setVisibility(View.VISIBLE);
		}

		return view;
	}

	class Holder1 {
		public ImageView icon = null;
		public TextView title = null;
		public TextView loc = null;

		public ImageView star1 = null;
		public ImageView star2 = null;
		public ImageView star3 = null;
		public ImageView star4 = null;
		public ImageView star5 = null;

	}

	class Holder2 {

	}

	class Holder3 {

	}

	/**
	 * 加入多条记录
	 */
	public void setData(List<ShopEntity> listContact) {

		// Appends the batch at the end, keeping its order.
		this.mListEntity.addAll(listContact);
		this.notifyDataSetChanged();
	}

	/**
	 * 加入多条记录，从顶部添加
	 */
	public void setData2(List<ShopEntity> listContact) {

		for (int i = 0; i < listContact.size(); i++) {
			// Each item goes to index 0, so the batch ends up reversed above the old items: adding
			// [a, b] to [x] gives [b, a, x].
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
		// Index-based removal; an index outside 0..size-1 throws IndexOutOfBoundsException.
		this.mListEntity.remove(pos);
		this.notifyDataSetChanged();
	}
}
