/*
 * Presents an available app update with HTML release notes and a button that downloads the new
 * package. init fills the layout from an AppVersionBean. The button asks for external storage
 * write permission and, if it is granted, passes the download URL and a file name built from alias
 * and version to ApkUpdateTool, then closes the dialog. A forced update posts an event and hides
 * the close button, and in every case the dialog ignores back presses and outside touches.
 */
package com.quanoto.szg.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.apkupdate.ApkUpdateTool;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.EventBusCenter;
import com.quanoto.base.util.EventBusUtil;
import com.quanoto.permission.PermissionManager;
import com.quanoto.permission.RequestPermissionCallback;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.AppVersionBean;

/**
 * 显示的版本信息
 */

public class PopupVersionDialog extends Dialog {

    /**
     * Every constructor casts its context to this type, so a non-Activity context throws
     * ClassCastException.
     */
    private Activity mContext;
    private AppVersionBean mAppVersionBean;

    public PopupVersionDialog(@NonNull Context context) {
        super(context);
        mContext = (Activity) context;
        mAppVersionBean = new AppVersionBean();
        // Empty notes so that Html.fromHtml in init receives a non-null string.
        mAppVersionBean.versionInfo = "";
        init();
    }

    public PopupVersionDialog(@NonNull Context context, AppVersionBean appVersionBean) {
        super(context, R.style.StyleDialog);
        mContext = (Activity) context;
        mAppVersionBean = appVersionBean;
        init();
    }

    public PopupVersionDialog(@NonNull Context context, AppVersionBean appVersionBean, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = (Activity) context;
        mAppVersionBean = appVersionBean;
        init();
    }

    protected PopupVersionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = (Activity) context;
        mAppVersionBean = new AppVersionBean();
        mAppVersionBean.versionInfo = "";
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_version, null);
        TextView mTvDone = view.findViewById(R.id.tv_done);
        TextView mTvInfo = view.findViewById(R.id.tv_info);
        ImageView mIvClose = view.findViewById(R.id.iv_close);
        // versionInfo is parsed as HTML, so markup in the notes is rendered rather than shown as
        // text.
        mTvInfo.setText(Html.fromHtml(mAppVersionBean.versionInfo));
        mTvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is requested on each tap, and the download starts only from
                // onGranted.
                PermissionManager.with(Manifest.permission.WRITE_EXTERNAL_STORAGE).perform(mContext, new RequestPermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The file name joins alias and version with an underscore; for example,
                        // alias "app" and version "2.1" give "app_2.1".
                        ApkUpdateTool.intentService(mContext, mAppVersionBean.updateUrl, mAppVersionBean.appAlias + "_" + mAppVersionBean.version);
                        dismiss();
                    }

                    @Override
                    public void onDenied() {
                        // On denial the dialog stays open, so the user can tap again after
                        // changing the setting.
                        CommonUtils.showToast(mContext,"SD卡读写权限被拒绝，无法下载，请到设置中开启");
                    }
                });
            }
        });

        // The event is posted while the dialog is being built, before show, so it is sent even if
        // show later skips a finishing activity.
        if (mAppVersionBean.isForceUpdate()) {
            // 强制更新：通知退出并隐藏关闭按钮
            EventBusUtil.sendEvent(new EventBusCenter<>(101));
            mIvClose.setVisibility(View.GONE);
        }
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
        setCanceledOnTouchOutside(false);
        // With the close button hidden for a forced update, the download button is the only way to
        // leave the dialog.
        setCancelable(false);
    }


    @Override
    public void show() {
        // Display is skipped while the activity is finishing, since its window can no longer host
        // the dialog.
        if (mContext != null) {
            if (!mContext.isFinishing()) {
                super.show();
            }
        }
    }
}
