/*
 * Drives paged list loading for a SmartRefreshLayout by registering itself as the layout's refresh
 * and load-more listener. On each gesture it builds a URL of the form loadUrl/page/pageSize and
 * sends it with the stored parameters through HttpManager, using the call chosen by get, post or
 * postQuery. It parses the reply into a CommonListResponseBean, sets the layout's finished and
 * no-more-data state from the page counts, then hands the list to the RvLoadDataListener. Refresh
 * asks for page 1, load more asks for pageNo + 1, and pageNo is then taken from the server's
 * reply. Callers set the URL, parameters and call before the layout fires a gesture, and call
 * setRvLoadListener first, since the network check needs its context.
 */
package com.quanoto.szg.view;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.quanoto.base.util.CommonUtils;
import com.quanoto.log.LogUtils;
import com.quanoto.szg.R;
import com.quanoto.szg.bean.CommonListResponseBean;
import com.quanoto.szg.http.HttpManager;
import com.quanoto.szg.http.NetCallback;
import com.quanoto.szg.util.ParseUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RvLoadDataManager implements OnRefreshListener,OnLoadmoreListener {
    public static final String TAG = RvLoadDataManager.class.getSimpleName();
    private static RvLoadDataManager manager;
    /**
     * Parameters sent with every page request; setParams replaces it with a Guava copy, so later
     * edits to the caller's map are not seen.
     */
    private HashMap<String,String> map = Maps.newHashMap();
    /**请求方式 get/post/postQuery*/
    private String queryMethod ="";
    private Context context;
    private String loadUrl;
    private SmartRefreshLayout layout;
    /**当前页*/
    private int pageNo=1;
    /**每页显示条数*/
    private int pageSize= 20;

    private RvLoadDataListener listener;
    /**解析结果时，需要将列表数据转为的具体类型*/
    private Class cls;

    /**
     * Page size is both sent in the URL and compared with the reply's counts to decide whether
     * more pages exist, so those comparisons only hold if the server pages by the same size.
     */
    public RvLoadDataManager setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * Stores the context used for the network check and toasts, and registers this object as both
     * the refresh and the load-more listener on the layout.
     */
    public void setRvLoadListener(Context context, SmartRefreshLayout layout, RvLoadDataListener rvListener){
        this.context = context;
        this.listener = rvListener;
        this.layout = layout;
        this.layout.setOnLoadmoreListener(this);
        this.layout.setOnRefreshListener(this);
    }

    public RvLoadDataManager setLoadDataUrl(String url){
        this.loadUrl = url;
        return this;
    }

    public RvLoadDataManager setParams(Map<String,String> map) {
        this.map = Maps.newHashMap(map);
        return this;
    }

    /**
     * Only affects the next load-more, which requests pageNo + 1; every successful reply
     * overwrites it with the page number the server returns.
     */
    public RvLoadDataManager setPageNo(int pageNo) {
        this.pageNo = pageNo;
        return this;
    }

    /**
     * Each of get, post and postQuery picks the HttpManager call used for later requests and the
     * class the result array is parsed into; if none was called, each gesture only shows a toast
     * and closes the layout.
     */
    public RvLoadDataManager get(Class cls){
        queryMethod ="get";
        this.cls = cls;
        return this;
    }

    public RvLoadDataManager post(Class cls){
        queryMethod ="post";
        this.cls = cls;
        return this;
    }

    public RvLoadDataManager postQuery(Class cls){
        queryMethod ="postQuery";
        this.cls = cls;
        return this;
    }

    /**
     * Set by cancelRequest and cleared at the start of each new refresh or load-more; while set,
     * replies are neither parsed nor passed to the listener, and the layout is just closed.
     */
    private  boolean isCancel =false;

    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        isCancel = false;
        if(!CommonUtils.isNetworkConnected(context)){
            CommonUtils.showToast(context,R.string.text_nonet);
            refreshlayout.finishLoadmore();
            return;
        }
        // Requests the page after the last one the server reported, e.g. pageNo 2 and pageSize 20
        // give loadUrl/3/20.
        String reqUrl = loadUrl +"/"+ (pageNo + 1)+"/"+pageSize;
        if(TextUtils.isEmpty(queryMethod)){
            CommonUtils.showToast(context,"需要调用请求方式的方法");
            refreshlayout.finishLoadmore();
            return;
        }else if(queryMethod.equals("get")){
            // The three branches differ only in the HttpManager method; each sends success and
            // failure to the shared load-more handlers, and the other callbacks do nothing.
            HttpManager.getInstance().get(reqUrl, map, new NetCallback() {
                @Override
                public void onSuccess(String result) {
                    loadMoreSuccess(refreshlayout, result);
                }

                @Override
                public void onFailure(int errCode, String msg) {
                    loadMoreFailed(refreshlayout, msg);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(byte[] responseBody) {

                }
            });
        }else if(queryMethod.equals("post")){
            HttpManager.getInstance().post(reqUrl, map, new NetCallback() {
                @Override
                public void onSuccess(String result) {
                    loadMoreSuccess(refreshlayout, result);
                }

                @Override
                public void onFailure(int errCode, String msg) {
                    loadMoreFailed(refreshlayout, msg);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(byte[] responseBody) {

                }
            });
        }else if(queryMethod.equals("postQuery")){
            HttpManager.getInstance().postQuery(reqUrl, map, new NetCallback() {
                @Override
                public void onSuccess(String result) {
                    loadMoreSuccess(refreshlayout, result);
                }

                @Override
                public void onFailure(int errCode, String msg) {
                    loadMoreFailed(refreshlayout, msg);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(byte[] responseBody) {

                }
            });
        }
    }

    /**
     * A cancelled request closes the footer with a zero delay argument and stays silent; otherwise
     * the error is logged, the footer closed and the listener told.
     */
    private void loadMoreFailed(RefreshLayout refreshlayout, String msg) {
        if(isCancel){
            refreshlayout.finishLoadmore(0);
            return;
        }
        LogUtils.e(TAG,msg);
        refreshlayout.finishLoadmore();
        if(listener!=null) {
            listener.onLoadFailed(msg);
        }
    }

    private void loadMoreSuccess(RefreshLayout refreshlayout, String result) {
        if(isCancel){
            refreshlayout.finishLoadmore(0);
            return;
        }
        CommonListResponseBean listResponseBean = parseResult(result);
        pageNo = listResponseBean.pageNo;
        // Stops paging when the total equals pageNo times pageSize or the page size differs from
        // pageSize, e.g. with pageSize 20 a totalCount of 60 at pageNo 3 stops, and so does a page
        // of 7 rows; a null list can only stop through the total test.
        if(listResponseBean.totalCount == pageNo* pageSize || (listResponseBean.result !=null && listResponseBean.result.size() != pageSize)){
            refreshlayout.finishLoadmoreWithNoMoreData();
        }else{
            refreshlayout.finishLoadmore();
        }
        // A null list is replaced by an empty one, so the listener never receives null.
        if(listResponseBean.result ==null){
            listResponseBean.result = Lists.newArrayList();
        }
        if(listener!=null) {
            listener.onLoadComplete(listResponseBean.result,false);
        }
    }

    @Override
    public void onRefresh(final RefreshLayout refreshlayout) {
        isCancel = false;
        if(!CommonUtils.isNetworkConnected(context)){
            CommonUtils.showToast(context,R.string.text_nonet);
            refreshlayout.finishRefresh();
            return;
        }
        // The StringBuilder constructor needs loadUrl to be set; with pageSize 20 the request path
        // is loadUrl/1/20.
        StringBuilder loadUrlBuilder = new StringBuilder(loadUrl);
        loadUrlBuilder.append("/").append(1).append("/").append(pageSize);
        if(TextUtils.isEmpty(queryMethod)){
            CommonUtils.showToast(context,"需要调用请求方式的方法");
            refreshlayout.finishRefresh();
            return ;
        }else if(queryMethod.equals("get")){
            HttpManager.getInstance().get(loadUrlBuilder.toString(), map, new NetCallback() {
                @Override
                public void onSuccess(String result) {
                    refreshSuccess(refreshlayout, result);
                }

                @Override
                public void onFailure(int errCode, String msg) {
                    refreshFailed(refreshlayout, msg);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(byte[] responseBody) {

                }
            });
        }else if(queryMethod.equals("post") || queryMethod.equals("postQuery")){
            NetCallback callback = new NetCallback() {
                @Override
                public void onSuccess(String result) {
                    refreshSuccess(refreshlayout, result);
                }

                @Override
                public void onFailure(int errCode, String msg) {
                    refreshFailed(refreshlayout, msg);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onSuccess(byte[] responseBody) {

                }
            };
            if(queryMethod.equals("post")){
                HttpManager.getInstance().post(loadUrlBuilder.toString(), map, callback);
            }else{
                HttpManager.getInstance().postQuery(loadUrlBuilder.toString(), map, callback);
            }
        }
    }

    private void refreshFailed(RefreshLayout refreshlayout, String msg) {
        if(isCancel){
            refreshlayout.finishRefresh(0);
            return;
        }
        LogUtils.e(TAG,msg);
        refreshlayout.finishRefresh();
        if(listener!=null) {
            listener.onLoadFailed(msg);
        }
    }

    private void refreshSuccess(RefreshLayout refreshlayout, String result) {
        if(isCancel){
            refreshlayout.finishRefresh(0);
            return;
        }
        CommonListResponseBean listResponseBean = parseResult(result);
        pageNo = listResponseBean.pageNo;
        refreshlayout.finishRefresh();
        // More pages stay possible only when totalCount differs from pageSize and the page is full
        // or missing, e.g. pageSize 20: totalCount 45 with 20 rows resets the footer, while
        // totalCount 20, or a page of 12 rows, marks no more data.
        if(listResponseBean.totalCount != pageSize && (listResponseBean.result ==null || listResponseBean.result.size() == pageSize)){
            refreshlayout.resetNoMoreData();
        }else{
            refreshlayout.finishLoadmoreWithNoMoreData();
        }
        if(listResponseBean.result ==null){
            listResponseBean.result = Lists.newArrayList();
        }
        if(listener!=null) {
            listener.onLoadComplete(listResponseBean.result,true);
        }
    }

    /**
     * Gson fills the wrapper, then "result" is parsed again into cls, because the bean does not
     * carry the element type. If "result" is missing or empty, the list Gson produced is kept. An
     * empty or malformed reply gives an empty page.
     */
    private CommonListResponseBean parseResult(String result) {
        CommonListResponseBean listResponse= ParseUtils.parseObjectByGson(result, CommonListResponseBean.class);
        if(listResponse == null){
            listResponse = new CommonListResponseBean();
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            // optString returns the array as JSON text, which the second parse reads into cls, so
            // the element type the listener gets comes only from this step.
            String data = jsonObject.optString("result","");
            if(!TextUtils.isEmpty(data)) {
                listResponse.result = ParseUtils.parseArrayByFastJson(data, cls);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listResponse.result = Lists.newArrayList();
        }
        return listResponse;
    }

    /**
     * Only marks the reply still in flight to be ignored; the HTTP request itself is not stopped
     * here, and the next gesture clears the flag.
     */
    public void cancelRequest(){
        isCancel = true;
    }

    /**
     * T is the class given to get, post or postQuery; isRefresh is true for refresh results and
     * false for load-more pages, and onLoadFailed receives the HTTP failure message.
     */
    public interface RvLoadDataListener<T>{
        void onLoadComplete(List<T> listData,boolean isRefresh);
        void onLoadFailed(String msg);
    }
}
