/*
 * Builds and shows a year-month-day wheel picker from the pickerview library, with the chosen date
 * delivered to the caller's OnTimeSelectListener. Both static methods apply the same styling. They
 * differ in where the selectable range comes from and in how the picker is shown. A new picker is
 * built on every call and nothing is kept between calls.
 */
package com.quanoto.szg.biz.time.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerManager {
    /**
     * Today is both the default selection and the upper bound, so the wheels open on today and no
     * later day can be chosen.
     */
    public static void showTimePicker(Context context, View parent, OnTimeSelectListener listener) {
        Calendar selectedDate = Calendar.getInstance();// 系统当前时间

        Calendar startDate = Calendar.getInstance();
        // set(year, month, day) changes only those three fields, so the lower bound keeps the
        // current time of day.
        startDate.set(2017, 0, 1);
        Calendar endDate = Calendar.getInstance();

        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(context, listener)
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(16)//滚轮文字大小
                .setTitleSize(18)//标题文字大小
                .setTitleText("请选择")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(0xFF333333)//标题文字颜色
                .setSubmitColor(0xFF1E85F9)//确定按钮文字颜色
                .setCancelColor(0xFF1E85F9)//取消按钮文字颜色
                .setTitleBgColor(0xFFD3D3D3)//标题背景颜色
                .setBgColor(0xFFFFFFFF)//滚轮背景颜色
                .setGravity( Gravity.CENTER)
                .setLineSpacingMultiplier(2.0f)//设置两横线之间的间隔倍数
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(0xFF444444)//分割线的颜色
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDate(selectedDate)//默认选中项
                .setLabel("年","月","日","时","分","秒")
                .isDialog(false)//是否显示为对话框样式
                .build();
        // parent is handed to show(View); the other overload shows without a view.
        pvTime.show(parent);
    }

    /**
     * Caller-supplied bounds go straight to setRangDate, but the default selection is always the
     * current time, whatever range is passed.
     */
    public static void showTimePicker(Context context, Calendar startDate, Calendar endDate, OnTimeSelectListener listener) {
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(context, listener)
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(16)//滚轮文字大小
                .setTitleSize(18)//标题文字大小
                .setTitleText("请选择")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(0xFF333333)//标题文字颜色
                .setSubmitColor(0xFF1E85F9)//确定按钮文字颜色
                .setCancelColor(0xFF1E85F9)//取消按钮文字颜色
                .setTitleBgColor(0xFFD3D3D3)//标题背景颜色
                .setBgColor(0xFFFFFFFF)//滚轮背景颜色
                .setGravity(Gravity.CENTER)
                .setLineSpacingMultiplier(2.0f)//设置两横线之间的间隔倍数
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(0xFF444444)//分割线的颜色
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDate(Calendar.getInstance())//默认选中项
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }
}
