/*
 * Drives the achievement screens as an agent and as a salesman: product tabs and their popup grid,
 * the time-range picker both on its own and through its result, a seller list leading to its
 * redemption details, and paging with load-more. Helpers open AchievementActivity and wait for its
 * pager, fetch the current page's view, count list rows, and run a range choice through
 * TimePickerActivity and back.
 */
package com.quanoto.szg.biz.achievement;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanoto.base.util.TimeUtils;
import com.quanoto.szg.AppTestBase;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.achievement.ui.AchievementSalesManFragment;
import com.quanoto.szg.biz.time.TimePickerActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AchievementTest extends AppTestBase {

    /**
     * The pager's adapter arrives later, so waiting for the expected page count both lets loading
     * finish and checks how many tabs the role and product give.
     */
    private AchievementActivity open(String proId, int pages) {
        AchievementActivity screen = open(AchievementActivity.class, new Intent()
                .setClassName("com.quanoto.szg", AchievementActivity.class.getName()).putExtra("proId", proId));
        ViewPager pager = screen.findViewById(R.id.tab_viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == pages);
        return screen;
    }

    private static View page(AchievementActivity screen) {
        ViewPager pager = screen.findViewById(R.id.tab_viewpager);
        // This takes the fragment the adapter gives for the current position and waits until it
        // has a view, which the lookups on the page need.
        Fragment fragment = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        waitFor(() -> fragment.getView() != null);
        return fragment.getView();
    }

    private static int rows(View page) {
        ListView list = page.findViewById(R.id.recycler_view);
        // Position 0 is not counted as a row, so seller rows are read from position 1 on.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 1;
    }

    /** Chooses a range in TimePickerActivity (opened from the title) and hands the result back. */
    private static void chooseRange(AchievementActivity screen, int row) {
        click(screen.findViewById(R.id.title_right_text));
        TimePickerActivity picker = next(screen, TimePickerActivity.class);
        click(picker, row);
        // receiveResult matches the picker's launching intent to the screen's request and delivers
        // the picker's result intent as RESULT_OK, as if the picker had finished.
        shadowOf(screen).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void productPagesPopupAndTimeRange() {
        signIn(AGENT, AGENT_PWD);
        AchievementActivity screen = open("P2", 4);
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.exp_img).getVisibility());
        click(screen, R.id.exp_img);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.include).getVisibility());
        RecyclerView grid = screen.findViewById(R.id.recycler);
        assertTrue(texts(row(grid, 2)).contains("季卡"));
        // Tapping grid item 2 selects tab 2 and closes the popup, so grid positions line up with
        // tab positions.
        clickRow(grid, 2, 0);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(View.GONE, screen.findViewById(R.id.include).getVisibility());

        chooseRange(screen, R.id.container_day);
        assertEquals("今天", ((TextView) screen.findViewById(R.id.title_right_text)).getText().toString());
        // The chosen range shows both in the title's right text and in the current page's time
        // label; the label needs main-looper work first, hence the waitFor.
        waitFor(() -> "今天".equals(((TextView) page(screen).findViewById(R.id.time)).getText().toString()));
    }

    @Test
    public void timeRangePresetsAndCustomChecks() {
        Intent open = new Intent().setClassName("com.quanoto.szg", TimePickerActivity.class.getName())
                .putExtra("intent_time_type", "ALL").putExtra("intent_start_time", 0L).putExtra("intent_end_time", System.currentTimeMillis());
        TimePickerActivity week = open(TimePickerActivity.class, open);
        click(week, R.id.container_week);
        Intent result = shadowOf(week).getResultIntent();
        assertEquals("WEEK", result.getStringExtra("intent_time_type"));
        // The week preset's start must equal TimeUtils' own week start for the current time.
        assertEquals(TimeUtils.getFirstTimeOfWeek(System.currentTimeMillis()), result.getLongExtra("intent_start_time", -1));

        TimePickerActivity custom = open(TimePickerActivity.class, open);
        click(custom, R.id.container_self);
        assertEquals(View.VISIBLE, custom.findViewById(R.id.container_self_body).getVisibility());
        click(custom, R.id.tv_done);
        assertEquals("请填写完开始时间和结束时间", toast());
        click(custom, R.id.container_self_begin);
        // pickDate takes a 1-based month: 3 here is March, which the Calendar below writes as 2.
        pickDate(2024, 3, 10);
        click(custom, R.id.container_self_end);
        pickDate(2024, 3, 1);
        // An end before the start is refused with a toast and the start is kept, so only the end
        // is picked again.
        assertEquals("您选择的开始时间晚于结束时间，请重新选择", toast());
        click(custom, R.id.container_self_end);
        pickDate(2024, 3, 20);
        click(custom, R.id.tv_done);
        result = shadowOf(custom).getResultIntent();
        assertEquals("CUSTOM", result.getStringExtra("intent_time_type"));
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(2024, 2, 10);
        assertEquals(start.getTimeInMillis(), result.getLongExtra("intent_start_time", -1));
        start.set(2024, 2, 21);
        // Start is midnight of 10 March in the default zone. End is midnight of 21 March minus one
        // millisecond, the last instant of 20 March.
        assertEquals(start.getTimeInMillis() - 1, result.getLongExtra("intent_end_time", -1));
    }

    @Test
    public void agentProductPageListsSellersAndTheirRedemptions() {
        signIn(AGENT, AGENT_PWD);
        AchievementActivity screen = open("P1", 4);
        View page = page(screen);
        waitFor(() -> rows(page) == 2 && "24".equals(((TextView) page.findViewById(R.id.sold)).getText().toString()));
        ListView list = page.findViewById(R.id.recycler_view);
        // The salesman's phone number is stripped, so the row must hold only the name and a count
        // of 22.
        assertEquals("李业务 | 22 | ", texts(list.getAdapter().getView(1, null, list)).replace("13900000002 | ", ""));
        assertTrue(texts(list.getAdapter().getView(2, null, list)).contains("掌柜"));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        AchievementDetailActivity detail = next(screen, AchievementDetailActivity.class);
        ListView redemptions = detail.findViewById(R.id.recyclerview);
        SmartRefreshLayout refresh = detail.findViewById(R.id.refresh_layout);
        // Waits for 21 items and for the first refresh to end; position 1 shows the group header
        // and position 2 hides it, then one load-more adds two items.
        waitFor(() -> redemptions.getAdapter().getCount() == 21 && !refresh.isRefreshing());
        View first = redemptions.getAdapter().getView(1, null, redemptions);
        assertEquals(View.VISIBLE, first.findViewById(R.id.container_ll_header).getVisibility());
        assertEquals(View.GONE, redemptions.getAdapter().getView(2, null, redemptions).findViewById(R.id.container_ll_header).getVisibility());
        refresh.autoLoadmore();
        waitFor(() -> redemptions.getAdapter().getCount() == 23);
    }

    @Test
    public void newRangeAfterLoadMoreStartsFromPageOne() {
        signIn(AGENT, AGENT_PWD);
        AchievementActivity screen = open("P2", 4);
        View page = page(screen);
        waitFor(() -> rows(page) == 20);
        // A failed load-more is asked for again by the next one.
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh);
        // Nothing answers on port 1, so this load-more request fails; switching back to the
        // backend then lets the next load-more bring the list to 22 rows.
        System.setProperty("szg.server", "http://127.0.0.1:1");
        refresh.autoLoadmore();
        waitFor(() -> !refresh.isLoading());
        System.setProperty("szg.server", backend.getBase());
        refresh.autoLoadmore();
        waitFor(() -> rows(page) == 22);
        chooseRange(screen, R.id.container_day);
        settle(1500);
        // A new range must reload from the first page, so the list holds at most one page of 20
        // rather than the 22 already loaded.
        assertTrue("rows " + rows(page), rows(page) <= 20);
    }

    @Test
    public void salesmanSeesOwnRedemptions() {
        signIn(SALESMAN, SALESMAN_PWD);
        AchievementActivity screen = open(null, 1);
        ViewPager pager = screen.findViewById(R.id.tab_viewpager);
        Fragment fragment = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        // A salesman with no product gets a single page, and it holds the salesman fragment.
        assertTrue(fragment instanceof AchievementSalesManFragment);
        View page = page(screen);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor(() -> count(list) == 20);
        assertTrue(texts(row(list, 0)).contains("兑换码：SZG"));
        ((SmartRefreshLayout) page.findViewById(R.id.refresh)).autoLoadmore();
        waitFor(() -> count(list) == 22);
    }
}
