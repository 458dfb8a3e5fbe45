/*
 * Hosts the three main tabs in a pager that cannot be swiped, and once after load fetches an app
 * version check and a popup notice before showing them in order. loadData starts a background
 * thread that calls showDialog, which creates a two-count latch, fires both requests and blocks
 * until each one counts down, either in its offline branch or in its onFinish. It then posts
 * MSG_SHOW with a 500 ms delay to the handler, whose listener shows the version dialog first and
 * the notice only after that dialog is dismissed. An event bus message with code 101 sets the
 * forced-update flag, which makes onRestart fetch the version again.
 */
package com.quanoto.szg.biz.common;

import android.content.DialogInterface;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;

import com.google.common.collect.Lists;
import com.quanoto.apkupdate.ApkUpdateTool;
import com.quanoto.apkupdate.OnUpdateListener;
import com.quanoto.apkupdate.UpdateInfo;
import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.EventBusCenter;
import com.quanoto.base.util.ValidateUtils;
import com.quanoto.base.util.WeakHandler;
import com.quanoto.base.view.NoScrollViewPager;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.AdBannerBean;
import com.quanoto.szg.bean.AppVersionBean;
import com.quanoto.szg.biz.home.HomeFragment;
import com.quanoto.szg.biz.mine.MineFragment;
import com.quanoto.szg.biz.order.OrderFragment;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.http.api.API;
import com.quanoto.szg.util.ParseUtils;
import com.quanoto.szg.util.SPUtils;
import com.quanoto.szg.view.MainFragmentStatePagerAdapter;
import com.quanoto.szg.view.PopupMainNotifyDialog;
import com.quanoto.szg.view.PopupVersionDialog;
import com.quanoto.ums.util.UmsUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

/**
 * Description: 主页面
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.viewPagerMain)
    NoScrollViewPager viewPagerMain;
    @BindView(R.id.bottomNavigation)
    TabLayout tabNavigation;
    @BindArray(R.array.mainTabBottomTitle)
    String[] titles;

    /**
     * Tab icons, matched by index with titles in the tab setup loop, so both must hold at least as
     * many entries as the adapter has pages.
     */
    private int[] images = new int[]{
            R.drawable.selector_main_tab_main,
            R.drawable.selector_main_tab_order,
            R.drawable.selector_main_tab_mine,
    };

    private ArrayList<Fragment> fragments = Lists.newArrayList();
    private MainFragmentStatePagerAdapter mainAdapter;
    /**
     * Set only by onEventBus; onRestart and onCanUpdate read it.
     */
    private boolean isVersionUpdateForce; // app版本强制更新

    private static final int MSG_SHOW = 101;
    /**
     * Created fresh in each showDialog; getVersion and getNotify count it down on both the offline
     * and the request path.
     */
    private CountDownLatch mCountLatch; // 计数锁
    private PopupVersionDialog mVersionDialog;
    private PopupMainNotifyDialog mNotifyDialog;

    private WeakHandler.OnReceiveMessageListener mOnReceiveListener = new WeakHandler.OnReceiveMessageListener() {
        @Override
        public void handlerMessage(Message msg) {
            // MSG_SHOW is the only message sent, from showDialog.
            switch (msg.what) {
                case MSG_SHOW:
                    if (mVersionDialog != null) {
                        // The version dialog takes priority; the notice is chained to its
                        // dismissal rather than shown alongside it.
                        mVersionDialog.show();
                        // 消失后才显示消息
                        mVersionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (mNotifyDialog != null)
                                    mNotifyDialog.show();
                            }
                        });
                        // Returning here keeps the notice from showing at once; it waits for the
                        // dismiss listener above.
                        return;
                    }
                    // No version dialog was built, so the notice shows alone if getNotify created
                    // one.
                    if (mNotifyDialog != null)
                        mNotifyDialog.show();
                    break;
            }
        }
    };
    private WeakHandler.HandlerHolder mHandler = new WeakHandler.HandlerHolder(mOnReceiveListener);

    @Override
    protected View isNeedEmpty() {
        return null;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViewsAndEvents() {
        UmsUtils.onPage("a_shouzhanggui_index_page");
        tabNavigation.setupWithViewPager(viewPagerMain);
        fragments.add(new HomeFragment());
        fragments.add(new OrderFragment());
        fragments.add(new MineFragment());
        // Fragment order fixes tab order: 0 home, 1 order, 2 mine, which is the mapping
        // onPageSelected logs by.
        mainAdapter = new MainFragmentStatePagerAdapter(MainActivity.this, fragments);
        // A limit of size minus one, here 2, keeps all three fragments alive, so switching tabs
        // does not recreate them.
        viewPagerMain.setOffscreenPageLimit(fragments.size() - 1);
        viewPagerMain.setAdapter(mainAdapter);
        viewPagerMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
               if(position == 0){
                   UmsUtils.onEvent(MainActivity.this,"a_shouzhanggui_index_button_005");
               }else if(position == 1){
                   UmsUtils.onEvent(MainActivity.this,"a_shouzhanggui_index_button_004");
               }else if(position == 2){
                   UmsUtils.onEvent(MainActivity.this,"a_shouzhanggui_index_button_006");
               }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 限制viewpager的滑动
        viewPagerMain.setNoScroll(true);
        // Runs after setAdapter because the tabs read by getTabAt come from the adapter's pages
        // through setupWithViewPager.
        for (int i = 0; i < mainAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabNavigation.getTabAt(i);
            tab.setCustomView(R.layout.tab_main_activity_view);
            View tabView = tab.getCustomView();
            ((TextView) tabView.findViewById(R.id.textView)).setText(titles[i]);
            ((ImageView) tabView.findViewById(R.id.image)).setImageResource(images[i]);
        }
    }

    @Override
    public void loadData() {
        // showDialog blocks on the latch, so it runs on its own thread instead of the caller's.
        new MyDialogThread(this).start();

    }

    private void showDialog() {
        // One count per request: getVersion and getNotify each count down once.
        mCountLatch = new CountDownLatch(2);
        getVersion();
        getNotify();
        try {
            mCountLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Neither dialog is shown from this background thread; both are shown through the
        // handler's listener.
        mHandler.sendEmptyMessageDelayed(MSG_SHOW, 500);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a pending forced update triggers a new check; onCanUpdate then shows the dialog at
        // once because the flag is set.
        if (isVersionUpdateForce) {
            getVersion();
        }
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void onEventBus(EventBusCenter info) {
        // Any other event code leaves the flag unchanged.
        if (info.getEvenCode() == 101) {
            isVersionUpdateForce = true;
        }
    }


    //获取通知信息
    private void getNotify() {
        // Offline, the count is released at once so showDialog does not wait on a request that
        // never starts.
        if (!CommonUtils.isNetworkConnected(this)) {
            mCountLatch.countDown();
        } else {
            HttpManager.getInstance().get(API.BASE.AD + "SAMS-POP-ADVER", null, new NetCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    // Counting down here rather than in onSuccess means the latch does not depend
                    // on the response parsing.
                    mCountLatch.countDown();
                }

                @Override
                public void onSuccess(String response) {
                    AdBannerBean bean = ParseUtils.parseObjectByGson(response, AdBannerBean.class);
                    if (bean != null) {
                        List<AdBannerBean.DetailListBean> tmp = bean.detailList;
                        if (tmp != null && !tmp.isEmpty()) {
                            // Only the first entry of detailList is considered.
                            String tmpId = String.valueOf(tmp.get(0).id);
                            if (!ValidateUtils.isEmpty(tmpId)) {
                                // The notice appears once per new id: with stored id 7, a response
                                // id of 7 builds no dialog, while 8 is stored and builds one.
                                if (!tmpId.equals(SPUtils.getHomeNotify())) {
                                    // The id is saved when the dialog is built, before it is
                                    // shown, so the same notice is not built again later.
                                    SPUtils.setHomeNotify(tmpId);
                                    mNotifyDialog = new PopupMainNotifyDialog(MainActivity.this, tmp.get(0));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int code, String response) {
                }

                @Override
                public void onSuccess(byte[] responseBody) {
                }

            });
        }
    }


    /*
     * 获取版本信息
     */
    private void getVersion() {
        if (!CommonUtils.isNetworkConnected(this)) {
            mCountLatch.countDown();
        } else {
            HttpManager.getInstance().get(API.BASE.VERSION_UPDATE, null, new NetCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                    mCountLatch.countDown();
                }

                @Override
                public void onSuccess(String response) {
                    // Final so the update listener below can build the dialog from it.
                    final AppVersionBean appVersionBean = ParseUtils.parseObjectByGson(response, AppVersionBean.class);
                    if (appVersionBean != null) {
                        UpdateInfo updateInfo = new UpdateInfo();
                        updateInfo.updateUrl = appVersionBean.updateUrl;
                        updateInfo.versionName = appVersionBean.version;
                        updateInfo.appSize = appVersionBean.appSize;
                        ApkUpdateTool.getInstance(MainActivity.this).execute(updateInfo, false, new OnUpdateListener() {
                            @Override
                            public void onCanUpdate(UpdateInfo updateInfo) {
                                // mVersionDialog is set only when the update tool reports an
                                // update; otherwise it stays null and only the notice can show.
                                // A forced update still pending when Main comes back shows at once.
                                boolean forcePending = isVersionUpdateForce;
                                mVersionDialog = new PopupVersionDialog(MainActivity.this, appVersionBean);
                                if (forcePending)
                                    mVersionDialog.show();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int code, String response) {
                }

                @Override
                public void onSuccess(byte[] responseBody) {
                }

            });
        }
    }

    /**
     * Volatile because the Timer thread resets it while the main thread reads it.
     */
    volatile boolean isWaitingExit = false;

    /**
     * 双击退出
     */
    @Override
    public void onBackPressed() {
        // A second press within 3000 ms finishes: press at 0 s shows the toast, press at 2 s
        // exits, but a press at 4 s shows the toast again.
        if (isWaitingExit) {
            isWaitingExit = false;
            finish();
        } else {
            CommonUtils.showToast(this, "再按一次退出程序...");
            isWaitingExit = true;
            // Each first press creates a new Timer whose task clears the flag after 3000 ms.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isWaitingExit = false;
                }
            }, 3000);
        }
    }

    /**
     * Static and holding only a weak reference, so the running thread keeps no strong reference to
     * the activity.
     */
    private static class MyDialogThread extends Thread {

        WeakReference<MainActivity> mThreadActivityRef;

        public MyDialogThread(MainActivity activity) {

            mThreadActivityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void run() {
            super.run();
            // If the activity has already been collected, no dialogs are fetched.
            if (mThreadActivityRef == null || mThreadActivityRef.get() == null) {
                return;
            }
            mThreadActivityRef.get().showDialog();

        }
    }

}
