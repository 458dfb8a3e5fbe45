/*
 * Shows a home-page ad as a modal dialog with an image, a detail button and a close button. init
 * builds the view from the ad entry given to the constructor. Tapping the image or the detail
 * button opens the entry's redirectUrl in H5Activity and closes the dialog. show declines to
 * display once the host activity is finishing.
 */
package com.quanoto.szg.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoto.base.base.H5Activity;
import com.quanoto.base.util.ValidateUtils;
import com.quanoto.image.ImageLoader;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.AdBannerBean;

/**
 * 主页广告位弹窗
 */

public class PopupMainNotifyDialog extends Dialog {

    /**
     * Cast from the constructor's context, so callers must pass an Activity or construction throws
     * ClassCastException.
     */
    private Activity mContext;
    private AdBannerBean.DetailListBean detailListBean;

    public PopupMainNotifyDialog(@NonNull Context context) {
        super(context);
        mContext = (Activity) context;
        // An empty entry, so init can read its fields without a null check on the bean.
        detailListBean = new AdBannerBean.DetailListBean();
        init();
    }

    public PopupMainNotifyDialog(@NonNull Context context, AdBannerBean.DetailListBean bean) {
        super(context, R.style.StyleDialog);
        mContext = (Activity) context;
        detailListBean = bean;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_notify, null);
        ImageView mIvClose = view.findViewById(R.id.iv_close);
        ImageView mIvContent = view.findViewById(R.id.iv_content);
        TextView tvTitleMain = view.findViewById(R.id.tv_title_main);
        TextView tvTitleSub = view.findViewById(R.id.tv_title_sub);
        TextView mTvDetail = view.findViewById(R.id.tv_jump);

        ImageLoader.getInstance(mContext).displayRound(mIvContent, detailListBean.picUrl, 4, null);

        mIvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry without a redirectUrl keeps the dialog open when tapped.
                if (!ValidateUtils.isEmpty(detailListBean.redirectUrl)) {
                    H5Activity.open(mContext, null, detailListBean.redirectUrl);
                    dismiss();
                }
            }
        });

        // Performs the same action as tapping the image.
        mTvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ValidateUtils.isEmpty(detailListBean.redirectUrl)) {
                    H5Activity.open(mContext, null, detailListBean.redirectUrl);
                    dismiss();
                }
            }
        });


        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        // Outside touches do not dismiss it; the close button and the back key still do.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // Skipped while the activity is finishing, since its window can no longer host the dialog.
        if (mContext != null && mContext instanceof Activity) {
            if (!mContext.isFinishing()) {
                super.show();
            }
        }
    }
}
