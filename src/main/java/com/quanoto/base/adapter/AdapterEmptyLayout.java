/*
 * Inflates adapter_empty_layout into itself and switches between an empty-data panel and an error
 * panel inside it. showEmpty and showError each make one panel visible and hide the other.
 * setEmptyRes and setErrorRes change a panel's text and icon, and setErrorClickListener wires the
 * retry button. BaseLVAdapter drives it through its show...View methods.
 */
package com.quanoto.base.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanoto.base.R;

/**
 * 适配器数据容器
 */
public class AdapterEmptyLayout extends RelativeLayout {

    /**
     * Looked up once in init and used by every setter and show method without null checks, so the
     * layout must contain all of these ids.
     */
    private View viewError;
    private View viewEmpty;
    private View btnErrorRetry;
    private TextView emptyText;
    private ImageView emptyImage;
    private TextView errorText;
    private ImageView errorImage;
    public AdapterEmptyLayout(Context context) {
        super(context);
        init(context);
    }

    public AdapterEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdapterEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdapterEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflating with a null root drops the layout root's own layout_ attributes; addView then
        // adds it with RelativeLayout's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_empty_layout, null);
        viewEmpty = view.findViewById(R.id.view_empty);
        viewError = view.findViewById(R.id.view_error);
        btnErrorRetry = view.findViewById(R.id.buttonError);
        emptyText=view.findViewById(R.id.textViewMessage);
        emptyImage=view.findViewById(R.id.empty_img);
        errorText=view.findViewById(R.id.textViewError);
        errorImage=view.findViewById(R.id.error_img);
        addView(view);
    }

    /**
     * 显示空数据
     */
    public void showEmpty() {
        viewEmpty.setVisibility(View.VISIBLE);
        viewError.setVisibility(View.GONE);
    }

    /**
     * 显示网络错误
     */
    public void showError() {
        viewEmpty.setVisibility(View.GONE);
        viewError.setVisibility(View.VISIBLE);
    }

    /**
     * iconId must be a drawable resource id; msg replaces the current empty text.
     */
    public void setEmptyRes(String msg,@DrawableRes int iconId){
        emptyText.setText(msg);
        emptyImage.setImageResource(iconId);
    }

    public void setErrorRes(String msg,@DrawableRes int iconId){
        errorText.setText(msg);
        errorImage.setImageResource(iconId);
    }

    /**
     * 空页面的点击监听（不做处理）
     * @param onAdapterClickListener
     */
    public void setEmptyClickListener(OnClickListener onAdapterClickListener){
    }


    /**
     * 错误页面的点击监听
     * @param onAdapterClickListener
     */
    public void setErrorClickListener(OnClickListener onAdapterClickListener){
        // The retry button is set visible here, so it shows once a retry handler has been
        // attached.
        btnErrorRetry.setOnClickListener(onAdapterClickListener);
        btnErrorRetry.setVisibility(View.VISIBLE);
    }

}
