/*
 * Checks the home tab for the two roles. For the agent it waits for the counts and three product
 * rows, opens an ad, a product row, the today entry and the product list, and then refreshes.
 * Finally it points the app at a fixed reply with no ad list to check the banner's placeholder.
 * The salesman's home shows one row of its own view type and no link to more.
 */
package com.quanoto.szg.biz.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanoto.base.base.H5Activity;
import com.quanoto.szg.AppTestBase;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.achievement.AchievementActivity;
import com.quanoto.szg.biz.common.MainActivity;
import com.quanoto.szg.biz.home.view.AchievementBdView;
import com.quanoto.szg.biz.product.ProductListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestBase {

    @Test
    public void agentHomeShowsAdsCountsTopThreeAndItsEntries() {
        signIn(AGENT, AGENT_PWD);
        MainActivity main = open(MainActivity.class, null);
        TextView delegate = main.findViewById(R.id.delegate);
        LinearLayout rows = main.findViewById(R.id.achievement_layout);
        // Both values come from the network reply, so the test waits for them together before
        // reading the rest of the screen.
        waitFor(() -> "4款".equals(delegate.getText().toString()) && rows.getChildCount() == 3);
        assertEquals("3款", ((TextView) main.findViewById(R.id.un_delegate)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.more_tv).getVisibility());
        assertTrue(texts(rows.getChildAt(0)).startsWith("年卡礼包 | 已售 24 | 剩余 26"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_container).getVisibility());

        // The banner's first child is a ViewPager, and its adapter is used directly to build and
        // tap pages.
        ViewPager top = (ViewPager) ((ViewGroup) main.findViewById(R.id.ad_banner_top).findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> top.getAdapter() != null && top.getAdapter().getCount() == 2);
        ((View) top.getAdapter().instantiateItem(top, 1)).performClick();
        H5Activity ad = next(main, H5Activity.class);
        assertEquals("https://www.example.com/new", ad.getIntent().getStringExtra("url"));
        assertEquals("新品上架", ad.getIntent().getStringExtra("title"));

        click(rows.getChildAt(0));
        // A product row passes its product id, while the today entry passes none.
        assertEquals("P1", next(main, AchievementActivity.class).getIntent().getStringExtra("proId"));
        click(main, R.id.today);
        assertNull(next(main, AchievementActivity.class).getIntent().getStringExtra("proId"));
        click(main, R.id.product_tv);
        next(main, ProductListActivity.class);

        // Clearing the text first makes the wait see the value that the refresh sets again, not
        // the old one.
        delegate.setText("");
        SmartRefreshLayout refresh = main.findViewById(R.id.refresh);
        assertTrue(refresh.autoRefresh());
        waitFor(() -> "4款".equals(delegate.getText().toString()) && !refresh.isRefreshing());

        // An ad reply with no list leaves the top banner's placeholder, and a tap on it opens nothing.
        System.setProperty("szg.server", fixedServer("{\"code\":200,\"data\":{\"isSlider\":\"0\"}}"));
        assertTrue(refresh.autoRefresh());
        // The placeholder is the only page, so the adapter count drops to 1.
        waitFor(() -> !refresh.isRefreshing() && top.getAdapter().getCount() == 1);
        ((View) top.getAdapter().instantiateItem(top, 0)).performClick();
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void salesmanHomeShowsOwnProductRows() {
        signIn(SALESMAN, SALESMAN_PWD);
        MainActivity main = open(MainActivity.class, null);
        LinearLayout rows = main.findViewById(R.id.achievement_layout);
        waitFor(() -> rows.getChildCount() == 1);
        assertTrue(rows.getChildAt(0) instanceof AchievementBdView);
        assertEquals("年卡礼包 | ", texts(rows.getChildAt(0)));
        // Asserting not VISIBLE allows either GONE or INVISIBLE.
        assertFalse(main.findViewById(R.id.more_tv).getVisibility() == View.VISIBLE);
    }
}
