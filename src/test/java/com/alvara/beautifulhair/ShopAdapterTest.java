/*
 * Binds ShopAdapter to a bare ListView in a plain Activity, then checks the rows it draws after
 * setData, setData2, delItem and clearAll. Api.settle runs after each change, before rows are
 * read. Helpers build shops from compact strings and count the visible stars on each row.
 */
package com.alvara.beautifulhair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvara.beautifulhair.adapter.ShopAdapter;
import com.alvara.beautifulhair.entity.ShopEntity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhairshop.MyApplication;
import com.alvara.beautifulhairshop.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopAdapterTest {
	private static List<ShopEntity> shops(String... nameAndLevel) {
		List<ShopEntity> shops = new ArrayList<>();
		for (String s : nameAndLevel) {
			ShopEntity shop = new ShopEntity();
			// Each argument is one letter of name followed by the level. For example, "a3" gives
			// name "a" and level "3", and "b0" gives level "0".
			shop.name = s.substring(0, 1);
			shop.level = s.substring(1);
			shop.distance = "1.2km";
			shops.add(shop);
		}
		return shops;
	}

	/** Shown stars of each row, top to bottom. */
	private static List<Integer> stars(ListView list) {
		List<Integer> stars = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			int shown = 0;
			for (int id : new int[] {R.id.row_shop_iv_star1, R.id.row_shop_iv_star2, R.id.row_shop_iv_star3,
					R.id.row_shop_iv_star4, R.id.row_shop_iv_star5}) {
				// Counts how many of the five star images are visible, so a level of 3 should give
				// 3.
				shown += list.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
			}
			stars.add(shown);
		}
		return stars;
	}

	@Test
	public void bindsShopRowsAndEditsTheList() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		activity.setContentView(list);
		ShopAdapter adapter = new ShopAdapter(activity, MyApplication.getFinalBitmap());
		list.setAdapter(adapter);

		adapter.setData(shops("a3", "b0", "c5"));
		Api.settle();
		assertEquals(Arrays.asList("a", "b", "c"), Api.texts(list, R.id.row_shop_tv_title));
		assertEquals(Arrays.asList("1.2km", "1.2km", "1.2km"), Api.texts(list, R.id.row_shop_tv_loc));
		assertEquals(Arrays.asList(3, 0, 5), stars(list));
		// The first row's icon ends up with a bitmap drawable even though no icon URL was set.
		assertNotNull(((BitmapDrawable) ((ImageView) list.findViewById(R.id.row_shop_iv_icon)).getDrawable()).getBitmap());

		adapter.setData2(shops("d1", "e2"));
		adapter.delItem(2);
		Api.settle();
		// setData2 puts each new shop at the front, giving e, d, a, b, c. delItem(2) then removes
		// "a" at index 2, leaving e, d, b, c.
		assertEquals(Arrays.asList("e", "d", "b", "c"), Api.texts(list, R.id.row_shop_tv_title));
		assertEquals(Arrays.asList(2, 1, 0, 5), stars(list));

		Api.start("", "", ""); // a reused row whose icon answers 404 keeps no earlier shop's picture
		List<ShopEntity> missing = shops("f4");
		missing.get(0).icon = Constants.URL + "missing.png";
		adapter.setData2(missing);
		Api.settle();
		// The new shop "f" lands at the front, so child 0 is its row.
		assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.row_shop_iv_icon)).getDrawable());
		Api.stop();

		adapter.clearAll();
		Api.settle();
		// After clearAll the adapter reports no rows, so the list has no children.
		assertEquals(0, list.getChildCount());
	}
}
