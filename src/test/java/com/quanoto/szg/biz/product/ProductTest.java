/*
 * Checks the product list and product detail screens for an agent and for a salesman. The list has
 * 7 rows, split into an agented group and the rest, and each row's right button depends on the
 * product's agency state. Rows are always found by product name, because applying reloads the
 * list. Detail screens are opened from list rows and checked in the agented, pending, rejected and
 * salesman cases.
 */
package com.quanoto.szg.biz.product;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quanoto.szg.AppTestBase;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.product.bean.ProductListBean;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProductTest extends AppTestBase {

    /**
     * Waits for all 7 products before any row is read.
     */
    private RecyclerView list(ProductListActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> count(list) == 7);
        return list;
    }

    /**
     * Returns the first row whose joined text contains the name, and fails the test when no row
     * does.
     */
    private int indexOf(RecyclerView list, String name) {
        for (int i = 0; i < count(list); i++) {
            if (texts(row(list, i)).contains(name)) return i;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listGroupsAgentedFirstAppliesAndOpensCodes() {
        signIn(AGENT, AGENT_PWD);
        ProductListActivity screen = open(ProductListActivity.class, null);
        RecyclerView list = list(screen);
        // Row 0 shows 已代理 (agented) twice, once as the group heading and once as its own tag. Row
        // 1 lacks the double, so the heading appears only on a group's first row. The second
        // group's heading, 未代理, opens row 4.
        assertEquals("已代理 | 已代理 | 年卡礼包 | 供应商：乐购供应链 | 查看兑换码 | ", texts(row(list, 0)));
        assertFalse(texts(row(list, 1)).contains("已代理 | 已代理"));
        assertTrue(texts(row(list, 4)).startsWith("未代理 | "));
        // A rejected product shows 被驳回 and offers 再次申请 (apply again).
        assertTrue(texts(row(list, indexOf(list, "企业套餐"))).contains("被驳回 | 企业套餐 | 供应商：安家服务 | 再次申请"));

        int never = indexOf(list, "门店年卡");
        assertEquals("申请代理", ((TextView) row(list, never).findViewById(R.id.tv_right)).getText().toString());
        clickRow(list, never, R.id.tv_right);
        waitFor(() -> toasted("申请成功，结果将在3个工作日内通知您"));
        // The row is looked up again by name because the list reloads after applying.
        waitFor(() -> texts(row(list, indexOf(list, "门店年卡"))).contains("审核中"));
        clickRow(list, indexOf(list, "季卡"), R.id.tv_right);
        RedeemActivity codes = next(screen, RedeemActivity.class);
        // An agented product's right button opens its codes, with product-order id PO3 as proId.
        assertEquals("PO3", codes.getIntent().getStringExtra("proId"));
    }

    private ProductDetailActivity detail(ProductListActivity screen, RecyclerView list, String name) {
        clickRow(list, indexOf(list, name), 0);
        return next(screen, ProductDetailActivity.class);
    }

    @Test
    public void detailInEachStateAndApplyingReloadsTheList() {
        signIn(AGENT, AGENT_PWD);
        ProductListActivity screen = open(ProductListActivity.class, null);
        RecyclerView list = list(screen);

        ProductDetailActivity agented = detail(screen, list, "年卡礼包");
        assertEquals(View.VISIBLE, agented.findViewById(R.id.cardview_detail).getVisibility());
        assertEquals(View.GONE, agented.findViewById(R.id.container_ll_submit).getVisibility());
        // These values are asserted right after opening, with no wait: 50 codes at 199.00 yuan, 24
        // sold and 26 remaining, which add up to 50.
        assertEquals("50个\n199.00元", ((TextView) agented.findViewById(R.id.tv_all_info)).getText().toString());
        assertEquals("24", ((TextView) agented.findViewById(R.id.tv_detail_count_sold)).getText().toString());
        assertEquals("26", ((TextView) agented.findViewById(R.id.tv_detail_count_remain)).getText().toString());
        assertTrue(texts(agented.findViewById(R.id.cardview_detail)).contains("查看兑换码"));
        click(agented, R.id.cardview_detail);
        next(agented, RedeemActivity.class);
        // An agented product without an agency date still opens, with the rest shown.
        ProductListBean undated = (ProductListBean) agented.getIntent().getSerializableExtra("intent_bean");
        // Clearing onDate on the intent's bean and reopening checks that an agented product with
        // no agency date still shows its counts.
        undated.onDate = null;
        ProductDetailActivity noDate = open(ProductDetailActivity.class, new android.content.Intent(agented.getIntent()).putExtra("intent_bean", undated));
        assertEquals("24", ((TextView) noDate.findViewById(R.id.tv_detail_count_sold)).getText().toString());

        ProductDetailActivity pending = detail(screen, list, "家庭套餐");
        TextView submit = pending.findViewById(R.id.tv_submit);
        assertEquals("已申请，正在审核中", submit.getText().toString());
        // A pending application shows its submit button disabled.
        assertFalse(submit.isEnabled());
        assertTrue(pending.findViewById(R.id.tv_all_info).isShown());

        ProductDetailActivity rejected = detail(screen, list, "企业套餐");
        assertEquals("【驳回原因】：资质材料不全", ((TextView) rejected.findViewById(R.id.tv_reason)).getText().toString());
        // Applying again for a rejected product turns its button into the pending text, and after
        // the list reloads, its row shows 审核中.
        click(rejected, R.id.tv_submit);
        waitFor(() -> "已申请，正在审核中".equals(((TextView) rejected.findViewById(R.id.tv_submit)).getText().toString()));
        waitFor(() -> texts(row(list, indexOf(list, "企业套餐"))).contains("审核中"));
    }

    @Test
    public void salesmanDetailCountsComeFromTheBackend() {
        signIn(SALESMAN, SALESMAN_PWD);
        ProductListActivity screen = open(ProductListActivity.class, null);
        RecyclerView list = list(screen);
        ProductDetailActivity detail = detail(screen, list, "年卡礼包");
        // For a salesman the counts arrive from the server after opening, hence the wait: 22 sold,
        // 5 remaining. The layout view and the apply button stay hidden.
        waitFor(() -> "22".equals(((TextView) detail.findViewById(R.id.tv_detail_count_sold)).getText().toString()));
        assertEquals("5", ((TextView) detail.findViewById(R.id.tv_detail_count_remain)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.layout).getVisibility());
        assertFalse(detail(screen, list, "门店年卡").findViewById(R.id.tv_submit).isShown());
    }
}
