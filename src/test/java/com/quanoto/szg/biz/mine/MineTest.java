/*
 * Exercises the mine tab and the screens behind it. It covers the profile header and rows that
 * depend on role, editing name, gender and avatar, the team list and its search, adding a member,
 * and member detail with its codes. It also covers MineFragmentNew hosted in another activity,
 * both online and offline. Requests go to the server named by the szg.server property, which tests
 * switch to a fixed reply and then back to backend.getBase() so later steps reach the backend
 * again.
 */
package com.quanoto.szg.biz.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanoto.base.base.H5Activity;
import com.quanoto.base.util.EventBusCenter;
import com.quanoto.base.util.EventBusUtil;
import com.quanoto.szg.AppTestBase;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.common.MainActivity;
import com.quanoto.szg.biz.product.ui.SelectRedeemActivity;
import com.quanoto.szg.util.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTestBase {

    /**
     * Index 2 selects the third bottom tab.
     */
    private MainActivity mineTab() {
        MainActivity main = open(MainActivity.class, null);
        ((TabLayout) main.findViewById(R.id.bottomNavigation)).getTabAt(2).select();
        return main;
    }

    /**
     * Menu rows keep their right-side text under the base library's menu_right_text id.
     */
    private static String rightText(View menuItem) {
        return ((TextView) menuItem.findViewById(com.quanoto.base.R.id.menu_right_text)).getText().toString();
    }

    /** A profile reload (event 103) whose reply holds nothing keeps the name shown. */
    private void emptyProfileReplyKeepsTheName(TextView name) {
        String shown = name.getText().toString();
        // settle is used instead of waitFor because nothing is expected to change; the 500 ms give
        // the empty reply time to be handled.
        System.setProperty("szg.server", fixedServer(""));
        EventBusUtil.sendEvent(new EventBusCenter<>(103));
        settle(500);
        assertEquals(shown, name.getText().toString());
        System.setProperty("szg.server", backend.getBase());
    }

    @Test
    public void mineTabShowsProfileAndRowsByRole() {
        signIn(AGENT, AGENT_PWD);
        MainActivity main = mineTab();
        waitFor(() -> "张掌柜".equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
        emptyProfileReplyKeepsTheName(main.findViewById(R.id.tv_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_team).getVisibility());
        // The version is shown as the hint of the right text view, not as its text.
        assertEquals("当前版本：V3.1.0", ((TextView) main.findViewById(R.id.menu_version).findViewById(com.quanoto.base.R.id.menu_right_text)).getHint().toString());
        click(main, R.id.menu_team);
        next(main, TeamListActivity.class);
        click(main, R.id.menu_setting);
        next(main, SettingActivity.class);

        // After signing in again as the salesman, a new main screen shows the team row as GONE.
        signIn(SALESMAN, SALESMAN_PWD);
        MainActivity salesman = mineTab();
        waitFor(() -> "李业务".equals(((TextView) salesman.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals(View.GONE, salesman.findViewById(R.id.menu_team).getVisibility());
    }

    @Test
    public void profileNameGenderAndAvatarReachTheMineTab() throws Exception {
        signIn(AGENT, AGENT_PWD);
        MainActivity main = mineTab();
        TextView name = main.findViewById(R.id.tv_name);
        waitFor(() -> "张掌柜".equals(name.getText().toString()));
        click(name);
        MineInfoActivity info = next(main, MineInfoActivity.class);
        assertEquals("张掌柜", rightText(info.findViewById(R.id.menu_info_name)));

        click(info, R.id.menu_info_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.quanoto.dialog.R.id.et_ios_dialog)).setText("张 老板!");
        click(dialog.findViewById(com.quanoto.dialog.R.id.tv_ios_dialog_ok));
        assertEquals(info.getString(R.string.mine_name_tip), ((TextView) dialog.findViewById(com.quanoto.dialog.R.id.tv_ios_dialog_error)).getText().toString());
        ((EditText) dialog.findViewById(com.quanoto.dialog.R.id.et_ios_dialog)).setText("张老板");
        click(dialog.findViewById(com.quanoto.dialog.R.id.tv_ios_dialog_ok));
        waitFor(() -> toasted("修改成功"));
        assertEquals("张老板", rightText(info.findViewById(R.id.menu_info_name)));
        // The saved name reaches both the info row and the mine tab header, which updates after
        // its own reload.
        waitFor(() -> "张老板".equals(name.getText().toString()));

        click(info, R.id.menu_info_gender);
        // The gender chooser is a second dialog holding a ListView. Item 1 is picked with a view
        // built from the adapter, and the row changes once the reply comes back.
        Dialog genders = dialogOtherThan(dialog);
        ListView choices = first(genders.getWindow().getDecorView(), ListView.class);
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        waitFor(() -> "女".equals(rightText(info.findViewById(R.id.menu_info_gender))));

        click(info, R.id.menu_info_avatar);
        // The avatar row asks for any image through ACTION_GET_CONTENT. The result given back is a
        // file Uri to a small file in the cache, and the backend should then hold a .png path for
        // the agent.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File photo = new File(info.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> toasted("修改成功") && backend.headImageOf(AGENT).endsWith(".png"));

        // A name longer than the dialog's limit, set elsewhere, opens cut to the limit.
        com.quanoto.szg.bean.UserPOBean longName = new com.quanoto.szg.bean.UserPOBean();
        // The name has 23 characters, and the dialog's counter reads 20/20 because it opens cut to
        // 20.
        longName.userName = "一二三四五六七八九十一二三四五六七八九十一二三";
        MineInfoActivity.open(main, longName);
        MineInfoActivity cut = next(main, MineInfoActivity.class);
        click(cut, R.id.menu_info_name);
        assertEquals("20/20", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.quanoto.dialog.R.id.tv_ios_dialog_limit)).getText().toString());
    }

    @Test
    public void teamListSearchAndOpenAMember() {
        signIn(AGENT, AGENT_PWD);
        TeamListActivity team = open(TeamListActivity.class, null);
        RecyclerView list = team.findViewById(R.id.recycler_view);
        // The list should hold 25 members. Row 2 is a former member, and that row shows its state
        // label.
        waitFor(() -> count(list) == 25);
        View former = row(list, 2);
        assertTrue(texts(former).contains("赵离职"));
        assertEquals(View.VISIBLE, former.findViewById(R.id.tv_state).getVisibility());
        // Tapping the first row opens the detail screen with U2001 in intent_id.
        clickRow(list, 0, 0);
        assertEquals("U2001", next(team, TeamDetailActivity.class).getIntent().getStringExtra("intent_id"));

        click(team.findViewById(R.id.iv_search));
        TeamSearchActivity search = next(team, TeamSearchActivity.class);
        type(search, R.id.edit_query, "王");
        click(search, R.id.search);
        RecyclerView found = search.findViewById(R.id.recycler);
        waitFor(() -> count(found) == 1);
        clickRow(found, 0, 0);
        assertEquals("U2002", next(search, TeamDetailActivity.class).getIntent().getStringExtra("intent_id"));

        // With no network, a new team list does not start refreshing.
        shadowOf((ConnectivityManager) team.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TeamListActivity offline = open(TeamListActivity.class, null);
        assertFalse(((SmartRefreshLayout) offline.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    @Test
    public void addAMemberFromTheEmptyTeam() {
        // This account's team starts empty, so the add button appears and the list later holds
        // only the new member.
        signIn("13800000009", "agent999");
        TeamListActivity team = open(TeamListActivity.class, null);
        waitFor(() -> team.findViewById(R.id.tv_add) != null && team.findViewById(R.id.tv_add).isShown());
        click(team, R.id.tv_add);
        TeamAddActivity add = next(team, TeamAddActivity.class);
        // The form checks the name first, then the mobile format. The picked date is shown as
        // yyyy-MM-dd, so the month value 5 appears as 05.
        click(add, R.id.tv_submit);
        assertEquals("请输入姓名", toast());
        type(add, R.id.et_name, "孙新人");
        type(add, R.id.et_mobile, "1350000");
        click(add, R.id.tv_submit);
        assertEquals("手机号格式错误", toast());
        type(add, R.id.et_mobile, "13500000001");
        click(add, R.id.tv_time);
        pickDate(2024, 5, 6);
        assertEquals("2024-05-06", ((TextView) add.findViewById(R.id.tv_time)).getText().toString());
        click(add, R.id.tv_submit);
        waitFor(() -> toasted("新增成功"));
        RecyclerView list = team.findViewById(R.id.recycler_view);
        waitFor(() -> count(list) == 1 && texts(row(list, 0)).contains("孙新人"));
    }

    @Test
    public void memberDetailDialsEditsAndOpensTheirCodes() {
        signIn(AGENT, AGENT_PWD);
        // The detail screen reads the member id from the intent_id extra, and the intent names the
        // component explicitly.
        TeamDetailActivity member = open(TeamDetailActivity.class,
                new Intent().setClassName("com.quanoto.szg", TeamDetailActivity.class.getName()).putExtra("intent_id", "U2001"));
        TextView sold = member.findViewById(R.id.tv_detail_count_sold);
        // The sold and remaining counts both come from the reply.
        waitFor(() -> "22".equals(sold.getText().toString()));
        assertEquals("5", ((TextView) member.findViewById(R.id.tv_detail_count_remain)).getText().toString());
        click(member, R.id.iv_team_detail_mobile);
        assertEquals("tel:13900000002", shadowOf(member).getNextStartedActivity().getDataString());

        // Changing the join date or the state sends a request, so both checks wait for the reply.
        click(member, R.id.tv_team_detail_time);
        pickDate(2023, 7, 1);
        waitFor(() -> "2023-07-01".equals(((TextView) member.findViewById(R.id.tv_team_detail_time)).getText().toString()));
        click(member, R.id.iv_team_detail_edit);
        ListView states = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        states.performItemClick(states.getAdapter().getView(1, null, states), 1, 1);
        waitFor(() -> "离职".equals(((TextView) member.findViewById(R.id.tv_team_detail_state)).getText().toString()));

        click(member, R.id.cardview_count);
        TeamRedeemActivity codes = next(member, TeamRedeemActivity.class);
        RecyclerView list = codes.findViewById(R.id.recycler_view);
        waitFor(() -> count(list) == 20);
        click(codes.findViewById(R.id.title_right_text));
        com.quanoto.szg.biz.product.RedeemPickerActivity picker = next(codes, com.quanoto.szg.biz.product.RedeemPickerActivity.class);
        click(picker, R.id.container_un_redeem);
        // The picker's result intent is handed back to the codes screen by hand. Choosing the
        // un-redeemed filter shrinks the list from 20 to 5.
        shadowOf(codes).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> count(list) == 5);
        click(codes, R.id.assigned_redeem_tv);
        SelectRedeemActivity more = next(codes, SelectRedeemActivity.class);
        // The screen for assigning more codes is opened with the type extra set to 1.
        assertEquals(1, more.getIntent().getIntExtra("type", -1));
    }

    @Test
    public void serverMenuFragmentWorksWhereHostedAndOffline() {
        signIn(AGENT, AGENT_PWD);
        SettingActivity host = open(SettingActivity.class, null);
        MineFragmentNew fragment = new MineFragmentNew();
        // commitNow attaches the fragment at once, so its view exists for the lines that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView cards = fragment.getView().findViewById(R.id.recycler_view);
        // The menu from the server gives two cards, and it is also saved through SPUtils.
        waitFor(() -> count(cards) == 2);
        assertFalse(SPUtils.getMineMenu().isEmpty());
        waitFor(() -> "张掌柜".equals(((TextView) fragment.getView().findViewById(R.id.tv_name)).getText().toString()));
        ListView team = row(cards, 1).findViewById(R.id.lv_item_menu_container);
        // A row reused for an item without a subtitle drops the last one's.
        assertEquals("", rightText(team.getAdapter().getView(1, team.getAdapter().getView(0, null, team), team)));
        emptyProfileReplyKeepsTheName(fragment.getView().findViewById(R.id.tv_name));
        // Item 0 of the team card opens an H5 page with its url, and item 1 opens the team list.
        team.getAdapter().getView(0, null, team).performClick();
        H5Activity help = next(host, H5Activity.class);
        assertEquals("https://www.example.com/help", help.getIntent().getStringExtra("url"));
        // The main looper is run for one second of virtual time between the two taps.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        team.getAdapter().getView(1, null, team).performClick();
        next(host, TeamListActivity.class);

        // Offline, the fragment shows the no-network toast but still lists two cards, the same
        // count as the menu saved earlier.
        shadowOf((android.net.ConnectivityManager) host.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        SettingActivity offlineHost = open(SettingActivity.class, null);
        MineFragmentNew offline = new MineFragmentNew();
        offlineHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, offline).commitNow();
        assertEquals(offline.getString(R.string.text_nonet), toast());
        assertEquals(2, count(offline.getView().findViewById(R.id.recycler_view)));
    }
}
