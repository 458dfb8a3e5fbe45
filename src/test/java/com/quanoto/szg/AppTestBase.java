package com.quanoto.szg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanoto.stub.BackendStub;
import com.quanoto.szg.bean.UserBean;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.http.api.API;
import com.quanoto.szg.util.ParseUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, reset to its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String AGENT = "13800000001", AGENT_PWD = "agent123";
    protected static final String SALESMAN = "13900000002", SALESMAN_PWD = "sales123";
    protected BackendStub backend;

    @Before
    public void startBackend() {
        backend = BackendStub.start();
        backend.reset();
        // Each test has a new application; the lifecycle tracker that the first one registered must follow it.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.quanoto.base.AppLifeCycleCallbackImp.class, "mInstance", null);
        org.robolectric.util.ReflectionHelpers.setField(MyApplication.getInstance(), "appLifeCycleCallbackImp",
                com.quanoto.base.AppLifeCycleCallbackImp.init(MyApplication.getInstance()));
        // The app's clock starts again with each test; its last-click time must too.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.quanoto.base.util.CommonUtils.class, "lastClickTime", 0L);
    }

    /** Closes what a test left open, so that no screen of it still listens for the app's events. */
    @org.junit.After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers.values()) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already closed by the app
            }
        }
        controllers.clear();
        for (com.sun.net.httpserver.HttpServer server : fixedServers) server.stop(0);
        fixedServers.clear();
    }

    private static final java.util.List<com.sun.net.httpserver.HttpServer> fixedServers = new java.util.ArrayList<>();

    /** A server on this machine that answers every request with 200 and this body, for the app's szg.server setting. */
    protected static String fixedServer(String body) {
        try {
            com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] bytes = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.start();
            fixedServers.add(server);
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper run until the condition holds, as the app's answers arrive (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
                if (condition.call()) return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Lets the main looper run for a while of real time, for requests whose answer changes nothing visible. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in through the app's own login request, as LoginActivity does, and keeps the user. */
    protected static UserBean signIn(String mobile, String password) {
        final UserBean[] user = new UserBean[1];
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        HttpManager.getInstance().post(API.BASE.LOGIN, params, new NetCallback() {
            public void onSuccess(String response) {
                user[0] = ParseUtils.parseObjectByGson(response, UserBean.class);
            }

            public void onFailure(int code, String response) {
                fail("login failed: " + response);
            }

            public void onStart() {
            }

            public void onFinish() {
            }

            public void onSuccess(byte[] responseBody) {
            }
        });
        waitFor(() -> user[0] != null);
        MyApplication.getInstance().setUserInfo(user[0]);
        return user[0];
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        T activity = controller.setup().get();
        controllers.put(activity, controller);
        return activity;
    }

    /** The user comes back to an activity that was left open below others. */
    protected static void comeBackTo(Activity activity) {
        controllers.get(activity).pause().stop().restart().start().resume();
    }

    /** Waits for the next activity the app starts (skipping system intents) and opens it the way Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        assertEquals(type.getName(), found[0].getComponent().getClassName());
        return open(type, found[0]);
    }

    /** A tap, then the main looper runs what it posted (ButterKnife lets one click through per frame). */
    protected static void click(View view) {
        assertTrue("not clickable: " + view, view.isEnabled());
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the positive button of the confirm dialog on top. */
    protected static void confirmDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        click(dialog.findViewById(com.quanoto.dialog.R.id.tv_ios_dialog_ok));
    }

    /** The dialog on top, once one shows that is not the given one. */
    protected static android.app.Dialog dialogOtherThan(android.app.Dialog old) {
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() != old
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The dialog of the given type on top, once it shows. */
    protected static <T extends android.app.Dialog> T dialogOf(Class<T> type) {
        waitFor(() -> type.isInstance(org.robolectric.shadows.ShadowDialog.getLatestDialog())
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return type.cast(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    /** What the analytics stand-in was told, as it logs it. */
    protected static String analytics() {
        StringBuilder out = new StringBuilder();
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("UmsAgent")) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    /** Row pos of a list, scrolled to and laid out as on a phone screen. */
    protected static View row(android.support.v7.widget.RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps row pos of a list (or the view childId in it, when not 0). */
    protected static void clickRow(android.support.v7.widget.RecyclerView list, int pos, int childId) {
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        View row = row(list, pos);
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static int count(android.support.v7.widget.RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Picks a date in the date picker dialog on top and confirms it. */
    protected static void pickDate(int year, int month, int day) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.List<View> found = new java.util.ArrayList<>();
        find(dialog.getWindow().getDecorView(), found);
        int[] values = {year, month, day};
        int i = 0;
        for (View view : found) {
            if (view instanceof android.widget.NumberPicker) {
                ((android.widget.NumberPicker) view).setValue(values[i++]);
            }
        }
        click(withText(dialog.getWindow().getDecorView(), "确定"));
    }

    /** The first view of a tree that shows this text. */
    protected static View withText(View root, String text) {
        java.util.List<View> all = new java.util.ArrayList<>();
        find(root, all);
        for (View view : all) if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        return null;
    }

    /** The first view of a type in a view tree. */
    protected static <T extends View> T first(View root, Class<T> type) {
        java.util.List<View> all = new java.util.ArrayList<>();
        find(root, all);
        for (View view : all) if (type.isInstance(view)) return type.cast(view);
        return null;
    }

    private static void find(View view, java.util.List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Whether a toast with this text has shown in this test. */
    protected static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** All texts that show in a view tree, in order. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            out.append('[').append(((TextView) view).getHint()).append("] | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
