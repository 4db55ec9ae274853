/*
 * Shows one shop, passed in as the serializable "entity" extra: its name, icon, phone, address, a
 * grid of services three to a row, its comments with star ratings, and a map centred on it with a
 * marker. onCreate reads the entity and sizes the header, then initView fills the views, builds
 * the comment and service rows, and sets up the map once. Three touch listeners share
 * startX/startY, mH, mY, mMaxH and mFlagShowView to drag the header area between a 100dp strip and
 * full height, ending in showMapView or closeMapView. Service taps open MechanicActivity or
 * SpMechanicInfoActivity depending on the service type, and the map view gets each lifecycle
 * callback forwarded.
 */
package com.alvara.beautifulhair.shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.alvara.beautifulhair.entity.CommentEntity;
import com.alvara.beautifulhair.entity.HomeServerEntity;
import com.alvara.beautifulhair.entity.ShopEntity;
import com.alvara.beautifulhair.entity.ShopServerEntity;
import com.alvara.beautifulhair.entity.SpMechanicEntity;
import com.alvara.beautifulhair.utils.AnimateUtils;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.DisplayUtil;
import com.alvara.beautifulhair.utils.StringUtils;
import com.alvara.beautifulhairshop.CircleImageView;
import com.alvara.beautifulhairshop.MyApplication;
import com.alvara.beautifulhairshop.R;

import java.io.Serializable;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class ShopInfoActivity extends FinalActivity implements Serializable{
	private static final String TAG = "ShopInfoActivity";

	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;

	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;

	/**
	 * Set to this activity in onCreate before any view is built, so later inflation, dialogs and
	 * intents can use it.
	 */
	private Context mContext = null;

	@ViewInject(id = R.id.shop_info_tv_phone)
	private TextView mTextPhone;
	@ViewInject(id = R.id.shop_info_tv_address)
	private TextView mTextAddress;
	@ViewInject(id = R.id.shop_info_tv_comment_num)
	private TextView mTextComment;

	@ViewInject(click = "btnAddress", id = R.id.shop_info_ly_address)
	private RelativeLayout mLayoutAddress;
	@ViewInject(click = "btnPhone", id = R.id.shop_info_ly_phone)
	private RelativeLayout mLayoutPhone;
	@ViewInject(click = "btnComment", id = R.id.shop_info_ly_comment_title)
	private RelativeLayout mLayoutComment;

	@ViewInject(id = R.id.shop_info_tv_phone2)
	private TextView mTextPhone2;
	@ViewInject(id = R.id.shop_info_tv_address2)
	private TextView mTextAddress2;

	@ViewInject(id = R.id.shop_info_iv_icon)
	private CircleImageView mImgVIcon;

	@ViewInject(click = "btnBg", id = R.id.shop_info_iv_bg)
	private ImageView mImgVBg;

	@ViewInject(click = "btnPhone", id = R.id.shop_info_ly_phone2)
	private RelativeLayout mLayoutPhone2;
	@ViewInject(id = R.id.shop_info_ly_server)
	private LinearLayout mLayoutServer;
	@ViewInject(id = R.id.shop_info_ly_comment_main)
	private LinearLayout mLayoutCommentMain;
	@ViewInject(id = R.id.shop_info_tv_nodata)
	private TextView mTextNodata;

	@ViewInject(click = "btnBg", id = R.id.shop_info_ly_up)
	private RelativeLayout mLayoutUp;
	@ViewInject(id = R.id.shop_info_ly_info)
	private LinearLayout mLayoutInfo;
	@ViewInject(id = R.id.shop_info_ly_info2)
	private LinearLayout mLayoutInfo2;
	@ViewInject(id = R.id.shop_info_ly_address2)
	private RelativeLayout mLayoutAddress2;

	@ViewInject(id = R.id.shop_info_iv_det)
	private ImageView mImgVDet;

	/**
	 * Placeholder for the shop and service icons, decoded in initView before initServer reads it;
	 * a null here would show blank icons until the image loader answers.
	 */
	private Bitmap mDefaultBitmap;
	private FinalBitmap mFinalBitmap;

	public void btnLeft(View v) {
		this.finish();
	}

	/**
	 * Relies on mEntity having been read in onCreate; CommentActivity receives only the shop id
	 * under "id".
	 */
	public void btnComment(View v) {
		Intent intent = new Intent();
		intent.setClass(mContext, CommentActivity.class);
		intent.putExtra("id", mEntity.id);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts a window feature request before content is added, so this must stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_info);
		mContext = ShopInfoActivity.this;

		RelativeLayout mViewTop = (RelativeLayout) findViewById(R.id.top_view);
		// When Constants.sex is "1", the alternate drawable and colour are used for the detail
		// image and top bar; any other value gets the second set.
		if (Constants.sex.equals("1")) {
			mImgVDet.setBackgroundResource(R.drawable.bg_shop_details_blk);
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mImgVDet.setBackgroundResource(R.drawable.bg_shop_details);
			mViewTop.setBackgroundResource(R.color.woman);
		}

		mapView = (MapView) findViewById(R.id.shop_info_map);
		// The map view needs the saved state passed through on creation, matching
		// onSaveInstanceState below.
		mapView.onCreate(savedInstanceState);
		mEntity = (ShopEntity) getIntent().getSerializableExtra("entity");
		// Row count is the service count divided by three, rounded up. For example, 7 services
		// give 7 / 3 = 2 plus 1 for the remainder, so 3 rows and 240dp; 0 services give 0 rows.
		int h = mEntity.server.size() / 3;
		if (mEntity.server.size() % 3 > 0) {
			h++;
		}
		// mH and mMaxH both start at the full grid height, so the header opens expanded, which
		// matches mFlagShowView starting as true.
		mH = DisplayUtil.dip2px(mContext, h * 80);
		mMaxH = DisplayUtil.dip2px(mContext, h * 80);
		// The header height is always the grid height plus a fixed 100dp strip; every later resize
		// in this class keeps that same sum.
		mLayoutUp.setLayoutParams(new RelativeLayout.LayoutParams(
				Constants.width, mH
						+ DisplayUtil.dip2px(mContext, 100.0F)));

		// initView reads mEntity and needs the map view found above, so it has to run last.
		initView();
	}

	/**
	 * Recentres the map on the shop at zoom 18 without adding a marker; a lat or lon that is not a
	 * number makes parseDouble throw NumberFormatException.
	 */
	public void btnAddress(View v) {
		double lat = Double.parseDouble(mEntity.lat);
		double lon = Double.parseDouble(mEntity.lon);
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat,
				lon), 18);
		aMap.moveCamera(update);
	}

	private void initServer() {
		// Clearing first means a second call rebuilds the grid instead of appending duplicate
		// rows.
		mLayoutServer.removeAllViews();
		int num = mEntity.server.size() / 3;
		if (mEntity.server.size() % 3 > 0) {
			num++;
		}
		for (int i = 0; i < num; i++) {
			// The click listeners below are anonymous classes, which can only capture a final copy
			// of the loop index.
			final int ii =  i;
			LinearLayout rowView = (LinearLayout) LayoutInflater
					.from(mContext).inflate(R.layout.row_server_list, null);
			CircleImageView pict1 = (CircleImageView) rowView
					.findViewById(R.id.row_server_iv_icon1);
			TextView name1 = (TextView) rowView
					.findViewById(R.id.row_server_tv_name1);
			CircleImageView pict2 = (CircleImageView) rowView
					.findViewById(R.id.row_server_iv_icon2);
			TextView name2 = (TextView) rowView
					.findViewById(R.id.row_server_tv_name2);
			CircleImageView pict3 = (CircleImageView) rowView
					.findViewById(R.id.row_server_iv_icon3);
			TextView name3 = (TextView) rowView
					.findViewById(R.id.row_server_tv_name3);
			LinearLayout layout1 = (LinearLayout) rowView
					.findViewById(R.id.row_server_ly_1);
			LinearLayout layout2 = (LinearLayout) rowView
					.findViewById(R.id.row_server_ly_2);
			LinearLayout layout3 = (LinearLayout) rowView
					.findViewById(R.id.row_server_ly_3);
			// Slot k of row i shows service i*3+k. Missing slots in the last row become INVISIBLE
			// rather than GONE, so they keep their space. For example, with 7 services row 2 shows
			// only index 6.
			if (i * 3 < mEntity.server.size()) {
				layout1.setVisibility(View.VISIBLE);
				// The placeholder is set first, and the loader gets it as both loading and failure
				// image, so a slow or failed download still shows an icon.
				pict1.setImageBitmap(mDefaultBitmap);
				if (!StringUtils.isBlank(mEntity.server.get(i * 3).icon)) {
					mFinalBitmap.display(pict1, mEntity.server.get(i * 3).icon,
							mDefaultBitmap, mDefaultBitmap);
				} else {
					pict1.setImageBitmap(mDefaultBitmap);
				}
				name1.setText(mEntity.server.get(i * 3).title);
				layout1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The service is looked up again at click time. Type "2" opens
						// MechanicActivity with the shop id as "m_id" and the service id; any
						// other type goes to intoSpMechanicInfo.
						if(mEntity.server.get(ii * 3).type.equals("2")){
							Intent intent = new Intent();
							intent.setClass(mContext,
									MechanicActivity.class);
							intent.putExtra("m_id",
									mEntity.id);
							intent.putExtra(
									"service_id",
									mEntity.server
											.get(ii * 3).id);
							startActivity(intent);
						}else{
							//到美相美业信息页面
							intoSpMechanicInfo(mEntity.server.get(ii * 3));
						}
					}
				});

			} else {
				layout1.setVisibility(View.INVISIBLE);
			}
			// Second column, same rules as the first, with index i*3+1.
			if ((i * 3 + 1) < mEntity.server.size()) {
				layout2.setVisibility(View.VISIBLE);
				pict2.setImageBitmap(mDefaultBitmap);
				if (!StringUtils
						.isBlank(mEntity.server.get(i * 3 + 1).icon)) {
					mFinalBitmap.display(pict2, mEntity.server.get(
							i * 3 + 1).icon, mDefaultBitmap, mDefaultBitmap);
				} else {
					pict2.setImageBitmap(mDefaultBitmap);
				}
				name2.setText(mEntity.server.get(i * 3 + 1).title);
				layout2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mEntity.server.get(ii * 3 + 1).type.equals("2")){
							Intent intent = new Intent();
							intent.setClass(mContext,
									MechanicActivity.class);
							intent.putExtra("m_id",
									mEntity.id);
							intent.putExtra(
									"service_id",
									mEntity.server
											.get(ii * 3 + 1).id);
							startActivity(intent);
						}else{
							//到美相美业信息页面
							intoSpMechanicInfo(mEntity.server.get(ii * 3 + 1));
						}
					}
				});
				
			} else {
				layout2.setVisibility(View.INVISIBLE);
			}
			// Third column, index i*3+2.
			if ((i * 3 + 2) < mEntity.server.size()) {
				layout3.setVisibility(View.VISIBLE);
				pict3.setImageBitmap(mDefaultBitmap);
				if (!StringUtils
						.isBlank(mEntity.server.get(i * 3 + 2).icon)) {
					mFinalBitmap.display(pict3, mEntity.server.get(
							i * 3 + 2).icon, mDefaultBitmap, mDefaultBitmap);
				} else {
					pict3.setImageBitmap(mDefaultBitmap);
				}
				name3.setText(mEntity.server.get(i * 3 + 2).title);
				layout3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mEntity.server.get(ii * 3 + 2).type.equals("2")){
							Intent intent = new Intent();
							intent.setClass(mContext,
									MechanicActivity.class);
							intent.putExtra("m_id",
									mEntity.id);
							intent.putExtra(
									"service_id",
									mEntity.server
											.get(ii * 3 + 2).id);
							startActivity(intent);
						}else{
							//到美相美业信息页面
							intoSpMechanicInfo(mEntity.server.get(ii * 3 + 2));
						}
					}
				});
			} else {
				layout3.setVisibility(View.INVISIBLE);
			}
			mLayoutServer.addView(rowView);
		}
	}

	public void btnBg(View v) {
	}

	/**
	 * Collapses the header to the 100dp strip so the map beneath shows, and swaps to mLayoutInfo.
	 * Clearing mFlagShowView makes the background and info listeners ignore touches and enables
	 * the icon listener. mH becomes 0 so the next drag grows from the strip.
	 */
	private void showMapView() {
		mFlagShowView = false;
		mImgVBg.setVisibility(View.GONE);
		AnimateUtils.collapse(mLayoutUp, mContext,
				DisplayUtil.dip2px(mContext, 100.0F));
		mLayoutInfo.setVisibility(View.VISIBLE);
		mLayoutInfo2.setVisibility(View.GONE);
		mH = 0;
	}

	/**
	 * Animates the header back to the full grid height plus the strip and restores mLayoutInfo2.
	 * mH is set to mMaxH so the next drag starts from the expanded height.
	 */
	private void closeMapView() {
		mFlagShowView = true;
		mImgVBg.setVisibility(View.VISIBLE);
		AnimateUtils.collapse(mLayoutUp, mContext, mMaxH
				+ DisplayUtil.dip2px(mContext, 100.0F));
		mLayoutInfo.setVisibility(View.GONE);
		mLayoutInfo2.setVisibility(View.VISIBLE);
		mH = mMaxH;
	}

	/**
	 * The number is read once into a final local so both dialog buttons see the same value. Only
	 * the positive button places the call, using ACTION_CALL with a tel: URI, which Android allows
	 * only with the phone-call permission granted.
	 */
	public void btnPhone(View v) {
		final String number = mEntity.phone;
		AlertDialog.Builder alog = new AlertDialog.Builder(mContext);
		alog.setTitle("拨打电话");
		alog.setMessage("是否确定拨打" + number);
		alog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + number));
				startActivity(intent);
			}
		});
		alog.create().show();
	}

	/**
	 * Order matters here: mFinalBitmap and mDefaultBitmap must be assigned before initComment and
	 * initServer, which both use them.
	 */
	private void initView() {
		mTopBtnLeft.setVisibility(View.VISIBLE);
		mTextTopTitle.setText(mEntity.name);
		mTextComment.setText("查看更多" + mEntity.comment_count + "条评论");
		mFinalBitmap = MyApplication.getFinalBitmap();
		mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bg_shop_details_head);
		mImgVIcon.setImageBitmap(mDefaultBitmap);
		if (!StringUtils.isBlank(mEntity.icon)) {
			mFinalBitmap.display(mImgVIcon,
					mEntity.icon, mDefaultBitmap,
					mDefaultBitmap);
		}

		initComment();
		initServer();

		// The null check keeps setUpMap, and so the marker, from being added more than once if
		// initView runs again.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		mTextPhone.setText(mEntity.phone);
		mTextAddress.setText(mEntity.address);
		mTextPhone2.setText(mEntity.phone);
		mTextAddress2.setText(mEntity.address);

		// Drag handler for the expanded header. It ignores touches once the map is shown, so the
		// event passes on.
		mLayoutInfo2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!mFlagShowView) {
					return false;
				}
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				int action = event.getAction();
				// The raw start point is shared with the other two listeners, so only one gesture
				// at a time is tracked.
				if (action == MotionEvent.ACTION_DOWN) {
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
				}
				if (action == MotionEvent.ACTION_MOVE) {
					x = (int) event.getRawX();
					y = (int) event.getRawY();
					int disX = x - startX;
					int disY = y - startY;
					// The live height is the committed height plus the vertical drag, floored at
					// 0. For example, mH = 480px and a 200px upward drag give mY = 280, so the
					// header becomes 280px plus the 100dp strip.
					mY = mH + disY;
					Log.e("mY", mY + "");
					if (mY <= 0) {
						mY = 0;
					}
					mLayoutUp.setLayoutParams(new RelativeLayout.LayoutParams(
							Constants.width, mY
									+ DisplayUtil.dip2px(mContext,
											100.0F)));
				}
				// Movement under 10px from the start counts as a tap and collapses to the map
				// view. Otherwise any height other than exactly mMaxH, higher or lower, animates
				// back to full.
				if (action == MotionEvent.ACTION_UP) {
					System.out.println("up");
					mH = mY;
					if (PointF.length(event.getRawX() - startX,
							event.getRawY() - startY) < 10f) {
						showMapView();
						return true;
					}
					if (mH < mMaxH) {
						closeMapView();
					} else if (mH > mMaxH) {
						closeMapView();
					}
				}
				// A cancelled gesture keeps whatever height it reached as the new committed
				// height.
				if (action == MotionEvent.ACTION_CANCEL) {
					System.out.println("cancel");
					mH = mY;
				}
				// Taking the event is what keeps later MOVE and UP events coming to this listener
				// after DOWN.
				return true;
			}
		});

		// Same drag and tap handling as the info listener, attached to the background image so a
		// drag there also resizes the header.
		mImgVBg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!mFlagShowView) {
					return false;
				}
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
				}
				if (action == MotionEvent.ACTION_MOVE) {
					x = (int) event.getRawX();
					y = (int) event.getRawY();
					int disX = x - startX;
					int disY = y - startY;
					mY = mH + disY;
					Log.e("mY", mY + "");
					if (mY <= 0) {
						mY = 0;
					}
					mLayoutUp.setLayoutParams(new RelativeLayout.LayoutParams(
							Constants.width, mY
									+ DisplayUtil.dip2px(mContext,
											100.0F)));
				}
				if (action == MotionEvent.ACTION_UP) {
					System.out.println("up");
					mH = mY;
					if (PointF.length(event.getRawX() - startX,
							event.getRawY() - startY) < 10f) {
						showMapView();
						return true;
					}
					if (mH < mMaxH) {
						closeMapView();
					} else if (mH > mMaxH) {
						closeMapView();
					}
				}
				if (action == MotionEvent.ACTION_CANCEL) {
					System.out.println("cancel");
					mH = mY;
				}
				return true;
			}
		});

		// Drag handler for the collapsed state. It only reacts while the map is shown, which is
		// the opposite check of the two listeners above.
		mImgVIcon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mFlagShowView) {
					return false;
				}
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
				}
				if (action == MotionEvent.ACTION_MOVE) {
					x = (int) event.getRawX();
					y = (int) event.getRawY();
					int disX = x - startX;
					int disY = y - startY;
					mY = mH + disY;
					Log.e("mY", mY + "");
					if (mY <= 0) {
						mY = 0;
					}
					// Unlike the expanded-state listeners, the live height is capped at mMaxH as
					// well as floored at 0, so the header cannot be pulled past the full grid
					// height.
					if (mY > mMaxH) {
						mY = mMaxH;
					}
					mLayoutUp.setLayoutParams(new RelativeLayout.LayoutParams(
							Constants.width, mY
									+ DisplayUtil.dip2px(mContext,
											100.0F)));
				}
				if (action == MotionEvent.ACTION_UP) {
					System.out.println("up");
					mH = mY;
					// Here a tap under 10px expands the header back to the full grid.
					if (PointF.length(event.getRawX() - startX,
							event.getRawY() - startY) < 10f) {
						closeMapView();
						return true;
					}
					// Dragging down more than 80dp (one service row) expands the header. A shorter
					// drag animates back to the 100dp strip, and the next drag grows from there.
					if (mH > DisplayUtil.dip2px(mContext, 80)) {
						closeMapView();
					} else {
						AnimateUtils.collapse(mLayoutUp, mContext,
								DisplayUtil.dip2px(mContext,
										100.0F));
						mH = 0;
					}
				}
				if (action == MotionEvent.ACTION_CANCEL) {
					System.out.println("cancel");
					mH = mY;
				}
				return true;
			}
		});
	}

	private AMap aMap;
	private MapView mapView;

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		double lat = Double.parseDouble(mEntity.lat);
		double lon = Double.parseDouble(mEntity.lon);
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat,
				lon), 18);
		aMap.moveCamera(update);
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(new LatLng(lat, lon));
		markerOption.title(mEntity.name)
				.snippet(mEntity.address);
		markerOption.draggable(true);
		aMap.addMarker(markerOption);
	}

	/**
	 * The map view gets each activity lifecycle callback passed on from here, along with onCreate
	 * and onSaveInstanceState.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Raw start point of the current gesture, written on ACTION_DOWN by whichever listener is
	 * active.
	 */
	int startX = 0;
	int startY = 0;
	/**
	 * Committed header height in pixels, not counting the 100dp strip. It is 0 when collapsed and
	 * mMaxH when expanded.
	 */
	private int mH;
	/**
	 * Full grid height in pixels, fixed in onCreate from the service row count.
	 */
	private int mMaxH;
	/**
	 * Live header height during a drag; ACTION_UP and ACTION_CANCEL copy it into mH.
	 */
	private int mY;
	private ShopEntity mEntity;
	/**
	 * True while the header is expanded. It decides which touch listeners respond.
	 */
	private boolean mFlagShowView = true;

	/**
	 * Builds the detail page's entity by copying the tapped service's fields into a
	 * HomeServerEntity and the current shop's fields into a SpMechanicEntity. The result goes to
	 * SpMechanicInfoActivity under "entity".
	 */
	private void intoSpMechanicInfo(ShopServerEntity entity) {
		SpMechanicEntity spMechanicEntity = new SpMechanicEntity();
		
		HomeServerEntity homeServerEntity = new HomeServerEntity();
		homeServerEntity.id = entity.id;
		homeServerEntity.title = entity.title;
		homeServerEntity.price = entity.price;
		homeServerEntity.type = entity.type;
		homeServerEntity.description = entity.description;
		homeServerEntity.icon = entity.icon;
		homeServerEntity.pic = entity.pic;
		
		spMechanicEntity.serverEntity  = homeServerEntity;
		spMechanicEntity.id = mEntity.id;
		spMechanicEntity.name = mEntity.name;
		spMechanicEntity.icon = mEntity.icon;
		spMechanicEntity.level = mEntity.level;
		spMechanicEntity.address = mEntity.address;
		spMechanicEntity.distance = mEntity.distance;
		
		Intent intent =new Intent();
		intent.setClass(mContext, SpMechanicInfoActivity.class);
		intent.putExtra("entity", spMechanicEntity);
		startActivity(intent);
	}

	/**
	 * Rebuilds the comment list from scratch. One decoded placeholder bitmap is shared by every
	 * row's avatar.
	 */
	private void initComment(){
		mLayoutCommentMain.removeAllViews();
		
		Resources res = mContext.getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(res,
				R.drawable.bg_comment_head);
		
		// An empty list shows only the no-data text; otherwise that text is hidden and one row is
		// added per comment.
		if(mEntity.comment.size() == 0){
			mTextNodata.setVisibility(View.VISIBLE);
		}else{
			mTextNodata.setVisibility(View.GONE);
			for(int i = 0;i< mEntity.comment.size();i++){
				CommentEntity entity = mEntity.comment.get(i);
				LinearLayout rowView = (LinearLayout) LayoutInflater
						.from(mContext).inflate(R.layout.row_comment_list, null);
				CircleImageView icon = (CircleImageView) rowView
						.findViewById(R.id.row_comment_iv_icon);
				TextView name = (TextView) rowView
						.findViewById(R.id.row_comment_tv_name);
				TextView time = (TextView) rowView
						.findViewById(R.id.row_comment_tv_time);
				TextView content = (TextView) rowView
						.findViewById(R.id.row_comment_tv_content);
				ImageView star1 = (ImageView)rowView.findViewById(R.id.row_comment_iv_star1);
				ImageView star2 = (ImageView)rowView.findViewById(R.id.row_comment_iv_star2);
				ImageView star3 = (ImageView)rowView.findViewById(R.id.row_comment_iv_star3);
				ImageView star4 = (ImageView)rowView.findViewById(R.id.row_comment_iv_star4);
				ImageView star5 = (ImageView)rowView.findViewById(R.id.row_comment_iv_star5);

				icon.setImageBitmap(bitmap);
				// The two-argument display call gives no placeholder of its own, so the bitmap set
				// just above stays visible until the avatar loads.
				if (!StringUtils.isBlank(entity.u_icon)) {
					mFinalBitmap.display(
							icon,
							entity.u_icon);
				} else {
					icon.setImageBitmap(bitmap);
				}
				name.setText(entity.u_name);
				content.setText(entity.content);
				time.setText(entity.post_time);
				// Levels "0" to "5" select that many stars from the left. For example, "3" selects
				// star1 to star3 and clears star4 and star5. Any other value leaves the stars in
				// their default layout state.
				if(entity.level.equals("0")){
					star1.setSelected(false);//评论星级
					star2.setSelected(false);
					star3.setSelected(false);
					star4.setSelected(false);
					star5.setSelected(false);
				}else if(entity.level.equals("1")){
					star1.setSelected(true);//评论星级
					star2.setSelected(false);
					star3.setSelected(false);
					star4.setSelected(false);
					star5.setSelected(false);
				}else if(entity.level.equals("2")){
					star1.setSelected(true);//评论星级
					star2.setSelected(true);
					star3.setSelected(false);
					star4.setSelected(false);
					star5.setSelected(false);
				}else if(entity.level.equals("3")){
					star1.setSelected(true);//评论星级
					star2.setSelected(true);
					star3.setSelected(true);
					star4.setSelected(false);
					star5.setSelected(false);
				}else if(entity.level.equals("4")){
					star1.setSelected(true);//评论星级
					star2.setSelected(true);
					star3.setSelected(true);
					star4.setSelected(true);
					star5.setSelected(false);
				}else if(entity.level.equals("5")){
					star1.setSelected(true);//评论星级
					star2.setSelected(true);
					star3.setSelected(true);
					star4.setSelected(true);
					star5.setSelected(true);
				}
				mLayoutCommentMain.addView(rowView);
			}
		}
	}
}
