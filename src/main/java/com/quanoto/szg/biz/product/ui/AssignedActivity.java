/*
 * Shows the result screen after salesmen are assigned or redeem codes are transferred. The caller
 * passes an int type and a message. The type picks the status heading, and the message fills the
 * body text. Leaving through the OK button or the back key goes to RedeemActivity for type 0 and
 * to TeamDetailActivity for types 1 and 2, then finishes this screen.
 */
package com.quanoto.szg.biz.product.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quanoto.base.base.BaseActivity;
import com.quanoto.szg.R;
import com.quanoto.szg.biz.mine.TeamDetailActivity;
import com.quanoto.szg.biz.product.RedeemActivity;

public class AssignedActivity extends BaseActivity {
    private static final String MSG = "msg";
    private static final String TYPE = "type";

    @BindView(R.id.status_tv)
    TextView statusTv;
    @BindView(R.id.msg_tv)
    TextView msgTv;

    /**
     * Read from the intent in initViewsAndEvents, defaulting to 0 when the extra is absent; both
     * the heading and the backActivity destination depend on it.
     */
    int type;

    public static void startActivity(Activity activity, int type, String msg) {
        Intent intent = new Intent(activity, AssignedActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(MSG, msg);
        activity.startActivity(intent);
    }

    @Override
    protected View isNeedEmpty() {
        return null;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_assigned;
    }

    @Override
    public void initViewsAndEvents() {
        String msg = getIntent().getStringExtra(MSG);
        type = getIntent().getIntExtra(TYPE, 0);
        // Types 0 and 1 share the assignment-success heading and type 2 gets the transfer-success
        // heading; any other value leaves the status text as the layout sets it.
        if (type == 0 || type == 1) {
            statusTv.setText("分配成功");
        } else if (type == 2) {
            statusTv.setText("转移成功");
        }

        // A null message is shown as empty text rather than passed to setText.
        msgTv.setText(msg == null ? "" : msg);
    }

    @Override
    public void loadData() {

    }

    @OnClick(R.id.tv_ok)
    public void onViewClicked() {
        backActivity();
    }

    @Override
    public void onBackPressed() {
        backActivity();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses a target activity already in the task and removes the
     * activities above it, and finish() also removes this screen, so the result page cannot be
     * returned to.
     */
    private void backActivity() {
        if (type == 0) {
            Intent intent = new Intent(this, RedeemActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (type == 1 || type == 2) {
            Intent intent = new Intent(this, TeamDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

}
