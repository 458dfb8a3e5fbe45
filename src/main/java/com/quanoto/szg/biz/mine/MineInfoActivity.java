/*
 * Shows and edits the user's avatar, nickname and gender, starting from a UserPOBean passed in the
 * launch intent. Each edit ends in a form POST of one field to the same user-info endpoint. The
 * nickname comes from an edit dialog and the gender from a two-row list dialog. The avatar comes
 * from a crop picker: the chosen file is uploaded first, and the returned url is then posted as
 * the head image. mOldName and mOldGender hold the values last shown, so an unchanged choice sends
 * no request. Each accepted change updates its menu row and posts event code 103 on the event bus.
 */
package com.quanoto.szg.biz.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quanoto.base.base.BaseActivity;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.base.util.EventBusCenter;
import com.quanoto.base.util.EventBusUtil;
import com.quanoto.base.util.ValidateUtils;
import com.quanoto.base.view.MenuItem;
import com.quanoto.dialog.ConfirmEditDialog;
import com.quanoto.image.ImageLoader;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.UserPOBean;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.yanzhenjie.album.Album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MineInfoActivity extends BaseActivity {

    /**
     * Key that open() stores the bean under and initViewsAndEvents reads it back with, so both
     * sides must use this same constant.
     */
    private static final String INTENT_BEAN = "intent_bean";

    @BindView(R.id.menu_info_avatar)
    MenuItem mMenuAvatar;
    @BindView(R.id.menu_info_gender)
    MenuItem mMenuGender;
    @BindView(R.id.menu_info_name)
    MenuItem mMenuName;

    /**
     * A new dialog is built on each nickname tap. postName and its callbacks reach it only through
     * this field, so postName may only run once the dialog exists, as it does when called from the
     * confirm button.
     */
    private ConfirmEditDialog mNameDialog;
    /**
     * Filled each time the gender list opens. A row's index decides the value sent as index + 1,
     * and the success callback reads the label back by that same index.
     */
    private String[] mArrayGender;
    /**
     * Last gender label shown. It is replaced by the bean's description on start and by the chosen
     * label after a successful update, and it is compared with the tapped label so that re-picking
     * the current one sends nothing.
     */
    private String mOldGender = "请选择";
    /**
     * Last accepted nickname. It prefills the edit dialog and lets an unchanged entry close the
     * dialog without a request; it keeps this default when the bean has no user name.
     */
    private String mOldName = "昵称";

    /**
     * Request code for the crop picker; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_CODE_CROP = 101;

    /**
     * Puts the bean into the extras as a Serializable, so UserPOBean must stay serializable for
     * this screen to receive it.
     */
    public static void open(Activity activity, UserPOBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_BEAN, bean);
        CommonUtils.startAct(activity, MineInfoActivity.class, bundle, false);
    }

    @Override
    protected View isNeedEmpty() {
        return null;
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_mine_info;
    }

    @Override
    public void initViewsAndEvents() {

        UserPOBean bean = (UserPOBean) getIntent().getSerializableExtra(INTENT_BEAN);
        // Without a bean, the rows keep their layout text and both old values keep their defaults.
        if (bean != null) {
            ImageLoader.getInstance(this).displayCircle(mMenuAvatar.getRightImage(), bean.headImage, null);
            // An empty user name leaves the default nickname in place instead of showing a blank
            // row.
            if (!TextUtils.isEmpty(bean.userName)) {
                mMenuName.setRightText(bean.userName);
                mOldName = bean.userName;
            }
            // The gender is kept as its description text so it can be compared directly with the
            // list labels later.
            mOldGender = bean.getGenderDesc();
            mMenuGender.setRightText(bean.getGenderDesc());
        }
    }

    @Override
    public void loadData() {

    }

    @OnClick({R.id.menu_info_avatar, R.id.menu_info_name, R.id.menu_info_gender})
    public void onClick(View view) {
        // Ignores a tap that comes too soon after the previous one, so a double tap cannot open
        // two dialogs or two pickers.
        if (CommonUtils.isFastDoubleClick())
            return;

        switch (view.getId()) {
            case R.id.menu_info_avatar://头像
                // The picker's result returns through onActivityResult under REQUEST_CODE_CROP;
                // the two colours are passed to the picker for its styling.
                Album.startAlbumWithCrop(this, null, REQUEST_CODE_CROP, ContextCompat.getColor(this, android.R.color.white),
                        ContextCompat.getColor(this, R.color.color_888888));

                break;

            case R.id.menu_info_name://昵称
                // Prefilled with the last accepted name, not with whatever was typed in an earlier
                // dialog.
                mNameDialog = new ConfirmEditDialog(this, mOldName);
                mNameDialog.setTitleText("修改昵称")
                        .setConfirm("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The pattern is anchored and uses +, so only CJK ideographs,
                                // letters, digits, underscore and hyphen pass. An empty entry does
                                // not match.
                                String pattern = "^[\u4e00-\u9fa5a-zA-Z0-9_-]+$";
                                Pattern pat = Pattern.compile(pattern);
                                Matcher mat = pat.matcher(mNameDialog.getContentText());
                                // Because the pattern is anchored, find checks the whole text:
                                // "Tom_01" passes, while "Tom 01" fails on the space and shows the
                                // tip inside the dialog.
                                if (!mat.find()) {
                                    mNameDialog.showError(R.string.mine_name_tip);
                                } else if (mOldName.equals(mNameDialog.getContentText())) {
                                    mNameDialog.dismiss();
                                } else {
                                    postName(mNameDialog.getContentText());
                                }
                            }
                        })
                        .show();
                break;

            case R.id.menu_info_gender://性别
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                ListView listView = new ListView(this);
                listView.setDividerHeight(1);

                // Row order fixes the value that is sent: the first row sends "1" and the second
                // sends "2".
                mArrayGender = new String[]{"男", "女"};

                listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_mine_gender, mArrayGender));
                builder.setView(listView);
                final Dialog dialog = builder.create();
                // The listener is attached after show(); it reaches the dialog through the final
                // local so that it can dismiss it.
                dialog.show();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // The dialog always closes on a tap, but a request goes out only when the
                        // tapped label differs from mOldGender.
                        if (!mOldGender.equals(mArrayGender[position]))
                            postGender(position);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results under any other request code are ignored.
        if (requestCode == REQUEST_CODE_CROP && resultCode == RESULT_OK) {
            ArrayList<String> resultList = (ArrayList<String>) Album.parseResult(data);

            // An empty pick list uploads nothing.
            if (!ValidateUtils.isEmpty(resultList)) {
                // 调用接口上传文件
                postImage(resultList);
            }
        }
    }

    /**
     * When offline, the error is shown inside the still-open name dialog. Otherwise the name is
     * posted, and the loading indicator is shown in onStart and hidden in onFinish.
     */
    private void postName(final String name) {
        if (!CommonUtils.isNetworkConnected(this)) {
            mNameDialog.showError("修改失败，请稍后再试");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("userName", name);
            HttpManager.getInstance().post("https://api.paydesk.example/samsapi/salesman/updateUserInfo", params,
                    new NetCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // An empty body or "1" counts as success. Any other body only shows a
                            // toast and leaves the dialog open for another try.
                            if (TextUtils.isEmpty(response) || response.equals("1")) {
                                mNameDialog.dismiss();
                                CommonUtils.showToast(MineInfoActivity.this, "修改成功");
                                // mOldName changes only after the server accepts the name, so a
                                // rejected update keeps comparing against the old one.
                                mOldName = name;
                                mMenuName.setRightText(name);
                                EventBusUtil.sendEvent(new EventBusCenter<>(103));
                            } else
                                CommonUtils.showToast(MineInfoActivity.this, "修改失败，请稍后再试");

                        }

                        @Override
                        public void onFailure(int code, String response) {
                            // Request failures are shown inside the dialog rather than as a toast,
                            // so the user can edit and confirm again.
                            mNameDialog.showError("修改失败，请稍后再试");
                        }

                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onFinish() {
                            dismissLoading();
                        }

                        @Override
                        public void onSuccess(byte[] responseBody) {

                        }

                    });
        }
    }

    /**
     * gender is the tapped list index, not the value sent; the offline case shows a toast and
     * sends nothing.
     */
    private void postGender(final int gender) {
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(this, R.string.text_nonet);
        } else {
            HashMap<String, String> params = new HashMap<>();
            // Index 0 becomes "1" and index 1 becomes "2".
            params.put("userGender", String.valueOf(gender + 1));
            HttpManager.getInstance().post("https://api.paydesk.example/samsapi/salesman/updateUserInfo", params,
                    new NetCallback() {
                        @Override
                        public void onSuccess(String response) {
                            if (TextUtils.isEmpty(response) || response.equals("1")) {
                                CommonUtils.showToast(MineInfoActivity.this, "修改成功");
                                // mOldGender changes only after success, so a failed request keeps
                                // the earlier label for later comparisons.
                                mOldGender = mArrayGender[gender];
                                mMenuGender.setRightText(mOldGender);
                                EventBusUtil.sendEvent(new EventBusCenter<>(103));
                            } else
                                CommonUtils.showToast(MineInfoActivity.this, "修改失败，请稍后再试");

                        }

                        @Override
                        public void onFailure(int code, String response) {
                            // The failure text from the network layer is shown as it is.
                            CommonUtils.showToast(MineInfoActivity.this, response);
                        }


                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onFinish() {
                            dismissLoading();
                        }

                        @Override
                        public void onSuccess(byte[] responseBody) {

                        }

                    });
        }
    }

    /**
     * Second step of an avatar change: url is the address returned by the file upload in
     * postImage.
     */
    private void postHeadImage(final String url) {
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(this, R.string.text_nonet);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("userHeadImage", url);
            HttpManager.getInstance().post("https://api.paydesk.example/samsapi/salesman/updateUserInfo", params,
                    new NetCallback() {
                        @Override
                        public void onSuccess(String response) {
                            if (TextUtils.isEmpty(response) || response.equals("1")) {
                                CommonUtils.showToast(MineInfoActivity.this, "修改成功");
                                // The avatar is redrawn from the new url only after the server
                                // accepts it, so a rejected update keeps the old image.
                                ImageLoader.getInstance(MineInfoActivity.this).displayCircle(mMenuAvatar.getRightImage(), url, null);
                                EventBusUtil.sendEvent(new EventBusCenter<>(103));
                            } else
                                CommonUtils.showToast(MineInfoActivity.this, "修改失败，请稍后再试");
                        }

                        @Override
                        public void onFailure(int code, String response) {
                            CommonUtils.showToast(MineInfoActivity.this, response);
                        }


                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onFinish() {
                            dismissLoading();
                        }

                        @Override
                        public void onSuccess(byte[] responseBody) {

                        }

                    });
        }
    }

    /**
     * Uploads the picked files with no extra form fields (null). Its success callback chains into
     * postHeadImage, so the avatar update happens only after a successful upload.
     */
    private void postImage(List<String> list) {
        if (!CommonUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(this, R.string.mine_name_upload_error);
        } else {
            HttpManager.getInstance().postImage("https://api.paydesk.example/samsapi/common/file/upload",
                    null, list,
                    new NetCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // getString throws if the body is not JSON or lacks "url"; the
                                // catch then shows the exception message and the head image is
                                // left unchanged.
                                String tmpUrl = json.getString("url");
                                // 上传完后再更新此人信息
                                postHeadImage(tmpUrl);
                            } catch (Exception e) {
                                CommonUtils.showToast(MineInfoActivity.this, e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(int code, String response) {
                            CommonUtils.showToast(MineInfoActivity.this, response);
                        }


                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onFinish() {
                            dismissLoading();
                        }

                        @Override
                        public void onSuccess(byte[] responseBody) {

                        }

                    });
        }
    }


}
