/*
 * Drives the orders screens end to end under Robolectric, against whatever server the system
 * property szg.server names. Mid-test it switches that property to make requests fail or to get a
 * fixed reply. The first test takes the orders tab of the main screen through a failed first load,
 * a good refresh, two page loads, and then an offline refresh that falls back to the first page
 * kept through SPUtils. The second test does much the same for keyword search. The third builds an
 * order bean by hand and checks the detail screen's text and dial intents.
 */
package com.quanoto.szg.biz.order;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quanoto.szg.AppTestBase;
import com.quanoto.szg.MyApplication;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.common.MainActivity;
import com.quanoto.szg.biz.order.bean.OrderBean;
import com.quanoto.szg.biz.order.ui.OrderDetailActivity;
import com.quanoto.szg.biz.order.ui.OrderSearchActivity;
import com.quanoto.szg.util.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTestBase {

    /**
     * Opens a new main screen and selects the tab at index 1 of the bottom navigation, which these
     * tests use as the orders list; each call gives a fresh activity, which the offline check
     * below relies on.
     */
    private MainActivity ordersTab() {
        MainActivity main = open(MainActivity.class, null);
        ((TabLayout) main.findViewById(R.id.bottomNavigation)).getTabAt(1).select();
        return main;
    }

    @Test
    public void ordersTabPagesCachesOpensDetailAndSearch() {
        signIn(AGENT, AGENT_PWD);
        // Kept so the working address can be put back once the failed first load has been seen.
        String server = System.getProperty("szg.server");
        // With no secret key yet, the key request fails first and the list must hear of it.
        MyApplication.getInstance().setSecretKey("");
        // Port 1 on the loopback serves as an address where requests fail, so the list ends in its
        // error view with the text 重新加载 (reload).
        System.setProperty("szg.server", "http://127.0.0.1:1");
        MainActivity main = ordersTab();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        waitFor(() -> !refresh.isRefreshing() && withText(refresh, "重新加载").isShown());
        // Restored only after the error view shows, so the failed load is what gets checked, not a
        // later good one.
        System.setProperty("szg.server", server);
        assertEquals(View.GONE, list.getVisibility());
        refresh.autoRefresh();
        // 20 rows is one full page; waiting for the refresh to stop as well keeps the next
        // assertions from racing the reply.
        waitFor(() -> count(list) == 20 && !refresh.isRefreshing());
        assertEquals(View.VISIBLE, list.getVisibility());
        // The first page is kept in the order cache, which the offline part below reads back.
        assertEquals(20, SPUtils.getOrderList().size());
        refresh.autoLoadmore();
        waitFor(() -> count(list) == 40 && !refresh.isLoading());
        refresh.autoLoadmore();
        // 47 rows in all: 20 + 20 + 7, with the last page being the short remainder.
        waitFor(() -> count(list) == 47);
        assertTrue(texts(row(list, 0)).contains("订单ID：OD"));
        clickRow(list, 0, 0);
        next(main, OrderDetailActivity.class);
        click(main.findViewById(R.id.title_right_img));
        next(main, OrderSearchActivity.class);

        // A refresh that fails once the phone is offline shows the cached first page alone.
        System.setProperty("szg.server", "http://127.0.0.1:1");
        // The refresh runs with the server unreachable and no active network reported through
        // Robolectric's ConnectivityManager shadow; afterwards the list holds the 20 cached rows,
        // not the 47 it showed before.
        refresh.autoRefresh();
        shadowOf((ConnectivityManager) main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(20, count(list));
        // A new main screen opened while still offline fills its list from the same cache, again
        // with 20 rows.
        MainActivity offline = ordersTab();
        RecyclerView cached = offline.findViewById(R.id.recyclerview);
        waitFor(() -> count(cached) == 20);
    }

    @Test
    public void searchByKeywordAndLoadMore() {
        signIn(AGENT, AGENT_PWD);
        OrderSearchActivity search = open(OrderSearchActivity.class, null);
        // An empty query only shows the toast 搜索内容不能为空 (search content cannot be empty).
        click(search, R.id.search);
        assertEquals("搜索内容不能为空", toast());
        type(search, R.id.edit_query, "年卡礼包");
        // A key reply that holds no key ends the search in the error view.
        MyApplication.getInstance().setSecretKey("");
        System.setProperty("szg.server", fixedServer("{\"code\":200}"));
        click(search, R.id.search);
        waitFor(() -> withText(search.getWindow().getDecorView(), "重新加载").isShown());
        // Back on the working server, the same search gives a full page of 20 and then a second
        // page of 4, 24 matches in all.
        System.setProperty("szg.server", backend.getBase());
        click(search, R.id.search);
        RecyclerView list = search.findViewById(R.id.recycler);
        waitFor(() -> count(list) == 20);
        ((SmartRefreshLayout) search.findViewById(R.id.refresh)).autoLoadmore();
        waitFor(() -> count(list) == 24);
        // Row 23 is the last of the 24 and comes from the second page; its detail must show the
        // searched product name.
        clickRow(list, 23, 0);
        OrderDetailActivity detail = next(search, OrderDetailActivity.class);
        assertEquals("年卡礼包", ((TextView) detail.findViewById(R.id.order_name)).getText().toString());

        // A next page that comes back empty (no data at all) keeps the results on screen.
        click(search, R.id.search);
        // A new search starts again from page one, so the list is back at 20 before the empty page
        // is tried.
        waitFor(() -> count(list) == 20);
        System.setProperty("szg.server", fixedServer("{\"code\":200}"));
        SmartRefreshLayout refresh = search.findViewById(R.id.refresh);
        refresh.autoLoadmore();
        waitFor(() -> !refresh.isLoading());
        assertEquals(20, count(list));
        // The refresh layout stays visible, so the empty page did not switch the screen to its
        // error view.
        assertEquals(View.VISIBLE, refresh.getVisibility());
    }

    @Test
    public void detailShowsEveryFieldAndDials() {
        // The bean is built by hand and passed as the "order" extra, so this test needs neither
        // sign-in nor server.
        OrderBean order = new OrderBean();
        order.id = "OD20001";
        order.prodName = "年卡礼包";
        order.redeemCode = "SZG100057";
        order.ctime = 1_700_000_000_000L;
        // payTime is 60 000 ms after ctime, one minute later.
        order.payTime = 1_700_000_060_000L;
        order.saleNum = 1;
        order.userName = "陈先生";
        order.userTel = "13700000011";
        order.salemanName = "李业务";
        order.salesmanAcc = "13900000002";
        OrderDetailActivity detail = open(OrderDetailActivity.class,
                new Intent().setClassName("com.quanoto.szg", OrderDetailActivity.class.getName()).putExtra("order", order));
        String shown = texts(detail);
        // 订单已完成 (order completed) is expected even though the bean sets no status field, alongside
        // each field that was set; on failure the message prints the whole screen text.
        for (String field : new String[]{"订单已完成", "OD20001", "年卡礼包", "SZG100057", "陈先生", "13700000011", "李业务", "13900000002"}) {
            assertTrue(field + " in " + shown, shown.contains(field));
        }
        // The buyer's phone button dials userTel and the salesman's button dials salesmanAcc, each
        // as a tel: URI in the next started intent.
        click(detail, R.id.merchant_phone);
        assertEquals("tel:13700000011", shadowOf(detail).getNextStartedActivity().getDataString());
        click(detail, R.id.sold_phone);
        assertEquals("tel:13900000002", shadowOf(detail).getNextStartedActivity().getDataString());
    }
}
