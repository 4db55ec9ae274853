/*
 * Shows 美美哒 posts as list rows. setData appends a page and clearAll empties the list, and each
 * then asks the list to redraw. getView turns one post into a row: a row is inflated once, its
 * child views are cached in a Holder1 tag, and a recycled row is only rebound. Images load through
 * the FinalBitmap passed to the constructor; a post with a blank icon URL gets a default head
 * bitmap that is decoded once.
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

import com.alvara.beautifulhair.entity.MMDEntity;
import com.alvara.beautifulhair.utils.StringUtils;
import com.alvara.beautifulhairshop.CircleImageView;
import com.alvara.beautifulhairshop.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 美美哒
 */
public class MMDAdapter extends BaseAdapter {
	/**
	 * Binds feed rows: the poster's icon and name, the text, the picture, and the praise and
	 * comment counts.
	 */
	private LayoutInflater mInflater = null;
	/**
	 * Callers that change this list directly must call notifyDataSetChanged afterwards.
	 */
	public List<MMDEntity> mListEntity = null;
	/**
	 * Decoded once in the constructor and reused for every row with a blank icon, so getView never
	 * decodes a resource.
	 */
	private Bitmap mDefaultBitmap = null;
	private FinalBitmap mFinalBitmap = null;

	public MMDAdapter(Context ctx, FinalBitmap finalBitmap) {
		mListEntity = new ArrayList<MMDEntity>();
		mInflater = LayoutInflater.from(ctx);
		mFinalBitmap = finalBitmap;
		mDefaultBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.bg_technician_head);
	}

	@Override
	public int getCount() {
		return mListEntity.size();
	}

	@Override
	public Object getItem(int position) {
		return mListEntity.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it names a different post after clearAll or a reload.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final MMDEntity entity = (MMDEntity) getItem(position);
		if (view == null) {
			// Inflating with a null parent means the row's root layout params from the XML are not
			// applied.
			view = mInflater.inflate(R.layout.row_mmd_list, null);
			Holder1 holder1 = new Holder1();
			holder1.icon = (CircleImageView) view.findViewById(R.id.row_mmd_iv_icon);
			holder1.name = (TextView) view.findViewById(R.id.row_mmd_tv_name);
			holder1.content = (TextView) view.findViewById(R.id.row_mmd_tv_content);
			holder1.pic = (ImageView) view.findViewById(R.id.row_mmd_iv_pic);
			holder1.praise = (TextView) view.findViewById(R.id.row_mmd_tv_praise);
			holder1.comment = (TextView) view.findViewById(R.id.row_mmd_tv_comment);
			view.setTag(holder1);
		}
		// A new row and a recycled row both reach here with the Holder1 tag set when the row was
		// inflated.
		Holder1 holder1 = (Holder1) view.getTag();

		// Both branches set the images because a recycled row still shows the previous post's.
		if (!StringUtils.isBlank(entity.u_icon)) {
			mFinalBitmap.display(holder1.icon, entity.u_icon);
		} else {
			holder1.icon.setImageBitmap(mDefaultBitmap);
		}
		if (!StringUtils.isBlank(entity.pic)) {
			holder1.pic.setVisibility(View.VISIBLE);
			mFinalBitmap.display(holder1.pic, entity.pic);
		} else {
			// GONE rather than INVISIBLE, so a post without a picture takes no picture space.
			holder1.pic.setVisibility(View.GONE);
		}
		holder1.name.setText(entity.u_name);
		holder1.content.setText(entity.content);
		// praise and comment are Strings, so this calls setText(CharSequence); an int here would
		// be read as a resource id.
		holder1.praise.setText(entity.praise);
		holder1.comment.setText(entity.comment);
		return view;
	}

	class Holder1 {
		public CircleImageView icon = null;
		public TextView name = null;
		public TextView content = null;
		public ImageView pic = null;
		public TextView praise = null;
		public TextView comment = null;
	}

	/**
	 * 加入多条记录
	 */
	public void setData(List<MMDEntity> listContact) {
		// Appends and does not replace, so a reload must call clearAll first; a null list throws a
		// NullPointerException.
		this.mListEntity.addAll(listContact);
		this.notifyDataSetChanged();
	}

	/**
	 * 清空
	 */
	public void clearAll() {
		// Afterwards getCount is 0 until the next setData.
		this.mListEntity.clear();
		this.notifyDataSetChanged();
	}
}
