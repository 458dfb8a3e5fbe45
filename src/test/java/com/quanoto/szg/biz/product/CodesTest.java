/*
 * Exercises the redeem-code screens in three flows. The first lists a product order's codes page
 * by page, applies a status filter, and copies a code on long press. The second assigns unassigned
 * codes to a team member, and the third moves one member's codes to another. Status filters are
 * chosen in a separate picker activity whose result is handed back by hand, and list states are
 * compared through the joined status text of the rows.
 */
package com.quanoto.szg.biz.product;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quanoto.szg.AppTestBase;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.mine.TeamDetailActivity;
import com.quanoto.szg.biz.mine.TeamRedeemActivity;
import com.quanoto.szg.biz.product.ui.AssignedActivity;
import com.quanoto.szg.biz.product.ui.SelectAssignedActivity;
import com.quanoto.szg.biz.product.ui.SelectRedeemActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CodesTest extends AppTestBase {

    /**
     * Opens the code list for a product order, passing the id as the "proId" extra.
     */
    private RedeemActivity codes(String prodOrderId) {
        Intent intent = new Intent().putExtra("proId", prodOrderId);
        return open(RedeemActivity.class, intent.setClassName("com.quanoto.szg", RedeemActivity.class.getName()));
    }

    /**
     * Waits for the picker, clicks the option with the given view id and checks the picker
     * finishes; the picker's result intent is then given to the opener through Robolectric's
     * receiveResult, which calls its onActivityResult.
     */
    private static void pick(Activity from, int row) {
        RedeemPickerActivity picker = next(from, RedeemPickerActivity.class);
        click(picker, row);
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /**
     * Joins each row's status text with a trailing comma; three unassigned rows give
     * "未分配,未分配,未分配,". This lets a test check a prefix, or what is left after one status is
     * removed.
     */
    private static String statuses(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count(list); i++) out.append(((TextView) row(list, i).findViewById(R.id.status)).getText()).append(',');
        return out.toString();
    }

    @Test
    public void pagedFilteredAndLongPressCopies() {
        signIn(AGENT, AGENT_PWD);
        RedeemActivity screen = codes("PO1");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = screen.findViewById(R.id.refresh);
        waitFor(() -> count(list) == 20 && !refresh.isRefreshing());
        refresh.autoLoadmore();
        waitFor(() -> count(list) == 40 && !refresh.isLoading());
        refresh.autoLoadmore();
        // The 50 codes arrive as pages of 20, 20 and 10.
        waitFor(() -> count(list) == 50 && !refresh.isLoading());
        // With all 50 shown, a further load-more is refused and autoLoadmore returns false.
        assertFalse(refresh.autoLoadmore());

        click(screen.findViewById(R.id.title_right_text));
        pick(screen, R.id.container_redeem);
        // The picked filter's label, 已兑换 (redeemed), replaces the title text, and the list reloads
        // from page one.
        assertEquals("已兑换", ((TextView) screen.findViewById(R.id.title_right_text)).getText().toString());
        waitFor(() -> count(list) == 20 && !refresh.isRefreshing());
        // Removing every "已兑換," leaves nothing only if each row is redeemed.
        assertFalse(statuses(list).replace("已兑换,", "").length() > 0);
        refresh.autoLoadmore();
        // There are 24 redeemed codes: a full page of 20 and 4 more.
        waitFor(() -> count(list) == 24 && !refresh.isLoading());

        String code = ((TextView) row(list, 0).findViewById(R.id.redeem)).getText().toString();
        // A long press copies the row's code to the system clipboard and confirms with a toast.
        row(list, 0).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制兑换码到剪贴板", toast());
    }

    @Test
    public void assignCodesToAMember() {
        signIn(AGENT, AGENT_PWD);
        RedeemActivity screen = codes("PO1");
        RecyclerView codes = screen.findViewById(R.id.recycler_view);
        waitFor(() -> count(codes) == 20);
        // The first row must be unassigned (未分配), the state the assign flow starts from.
        assertTrue(statuses(codes).startsWith("未分配,"));
        // With the server unreachable, the member list's first load fails and shows the error view
        // used below.
        System.setProperty("szg.server", "http://127.0.0.1:1");
        click(screen, R.id.assigned_tv);

        SelectAssignedActivity members = next(screen, SelectAssignedActivity.class);
        RecyclerView people = members.findViewById(R.id.recycler_view);
        // A first load that failed is tried again from the error view.
        View retry = withText(members.getWindow().getDecorView(), "重新加载");
        waitFor(retry::isShown);
        System.setProperty("szg.server", backend.getBase());
        // The retry runs only after the working address is back, so it loads the 2 members.
        click(retry);
        waitFor(() -> count(people) == 2);
        click(members, R.id.next_tv);
        // Next with no member chosen only shows a toast asking for one.
        assertEquals("请选择分配人员", toast());
        click(members.findViewById(R.id.title_right_img));
        click(members, R.id.search);
        assertEquals("搜索内容不能为空", toast());
        // Searching for 王 narrows the list to the single member 王小二; container_fl_back leaves the
        // search, and both members return.
        type(members, R.id.edit_query, "王");
        click(members, R.id.search);
        waitFor(() -> count(people) == 1 && texts(row(people, 0)).contains("王小二"));
        click(members, R.id.container_fl_back);
        waitFor(() -> count(people) == 2);
        clickRow(people, 0, 0);
        click(members, R.id.next_tv);

        SelectRedeemActivity pickCodes = next(members, SelectRedeemActivity.class);
        RecyclerView choices = pickCodes.findViewById(R.id.recycler_view);
        // 18 codes are offered. The button stays unclickable until a code is picked, and its label
        // counts the picks: 2 after two rows, 18 after select-all.
        waitFor(() -> count(choices) == 18);
        assertFalse(pickCodes.findViewById(R.id.redeem_next_tv).isClickable());
        clickRow(choices, 0, 0);
        clickRow(choices, 1, 0);
        assertEquals("立即分配（已选2个）", ((TextView) pickCodes.findViewById(R.id.redeem_next_tv)).getText().toString());
        click(pickCodes, R.id.layout_select_all);
        assertEquals("立即分配（已选18个）", ((TextView) pickCodes.findViewById(R.id.redeem_next_tv)).getText().toString());
        click(pickCodes.findViewById(R.id.title_right_text));
        pick(pickCodes, R.id.container_assigned);
        // The assigned filter shows 8 codes and the unassigned filter 18. Select-all is pressed
        // again after the switch, so the assignment covers the 18 shown.
        waitFor(() -> count(choices) == 8);
        click(pickCodes.findViewById(R.id.title_right_text));
        pick(pickCodes, R.id.container_unassigned);
        waitFor(() -> count(choices) == 18);
        click(pickCodes, R.id.layout_select_all);
        click(pickCodes, R.id.redeem_next_tv);
        confirmDialog();

        AssignedActivity done = next(pickCodes, AssignedActivity.class);
        // The result screen names the first member, 李业务, as gaining 18 codes.
        assertTrue(texts(done).contains("分配成功 | 李业务新获得18个兑换码"));
        click(done, R.id.tv_ok);
        Intent back = shadowOf(done).getNextStartedActivity();
        assertEquals(RedeemActivity.class.getName(), back.getComponent().getClassName());
        // OK starts the code list again with FLAG_ACTIVITY_CLEAR_TOP; on return the list reloads
        // with 已分配 (assigned) as the first status.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        comeBackTo(screen);
        waitFor(() -> count(codes) == 20 && statuses(codes).startsWith("已分配,"));
    }

    @Test
    public void transferAMembersCodesToAnother() {
        signIn(AGENT, AGENT_PWD);
        TeamDetailActivity member = open(TeamDetailActivity.class,
                new Intent().setClassName("com.quanoto.szg", TeamDetailActivity.class.getName()).putExtra("intent_id", "U2001"));
        // Member U2001 starts with 5 remaining codes; the held list must show 20 rows and an
        // enabled transfer button before it is used.
        waitFor(() -> "5".equals(((TextView) member.findViewById(R.id.tv_detail_count_remain)).getText().toString()));
        click(member, R.id.cardview_count);
        TeamRedeemActivity held = next(member, TeamRedeemActivity.class);
        RecyclerView heldList = held.findViewById(R.id.recycler_view);
        waitFor(() -> count(heldList) == 20 && held.findViewById(R.id.trans_redeem_tv).isEnabled());
        click(held, R.id.trans_redeem_tv);

        SelectRedeemActivity pickCodes = next(held, SelectRedeemActivity.class);
        RecyclerView choices = pickCodes.findViewById(R.id.recycler_view);
        // Only 5 of the held codes can be picked, the same as the remaining count, and all of them
        // are chosen.
        waitFor(() -> count(choices) == 5);
        click(pickCodes, R.id.layout_select_all);
        click(pickCodes, R.id.redeem_next_tv);

        SelectAssignedActivity receivers = next(pickCodes, SelectAssignedActivity.class);
        RecyclerView people = receivers.findViewById(R.id.recycler_view);
        waitFor(() -> count(people) == 2);
        // The second member receives the codes, and the confirm dialog states that the 5 selected
        // codes will be moved.
        clickRow(people, 1, 0);
        click(receivers, R.id.next_tv);
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("将转移已选择的5个兑换码"));
        confirmDialog();

        AssignedActivity done = next(receivers, AssignedActivity.class);
        assertTrue(texts(done).contains("转移成功 | 王小二新获得5个兑换码"));
        click(done, R.id.tv_ok);
        assertEquals(TeamDetailActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        comeBackTo(member);
        // After the transfer, the member's remaining count reads 0 once the detail screen reloads.
        waitFor(() -> "0".equals(((TextView) member.findViewById(R.id.tv_detail_count_remain)).getText().toString()));
    }
}
