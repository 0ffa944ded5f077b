/*
 * Shows a trade web page in a CustomWebView and preloads the same page into a second, cached web
 * view, routing JavaScript click events from the page to native screens. The URL can come from a
 * factory method, setUrl, a non-empty "url" argument read in onAttach, or saved state restored in
 * onCreateView. initView wires the views, the WebViewClient and this fragment as the JS listener,
 * and onActivityCreated syncs cookies and does the first load. onResume reloads when the stored
 * user name differs from the logged-in type "1" user or a push flag on NewHomeActivity is set, and
 * reloads again after a JS click opened another screen, signalled by isJsBack.
 */
package com.veldania.souyue.trade.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.AQuery;
import com.veldania.qiyezhichuang.R;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.fragment.SRPFragment;
import com.veldania.souyue.im.util.IMApi;
import com.veldania.souyue.module.JSClick;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.DeviceInfo;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.trade.model.UserEnterpriseInfo;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.oa.Logic;
import com.veldania.souyue.trade.ui.TradeSharedPreferences;
import com.veldania.souyue.trade.util.IntentHelper;
import com.veldania.souyue.trade.util.MapLocationManager;
import com.veldania.souyue.ui.ProgressBarHelper;
import com.veldania.souyue.ui.webview.CustomWebView;
import com.veldania.souyue.ui.webview.JavascriptInterface;
import com.veldania.souyue.utils.ImJump2SouyueUtil;
import com.veldania.souyue.utils.IntentUtil;
import com.veldania.souyue.utils.MakeCookie;
import com.veldania.souyue.utils.SYUserManager;

@SuppressLint("ValidFragment")
public class TradeWebFragment extends SRPFragment implements
        JavascriptInterface.OnJSClickListener {

    private View root;
    private CustomWebView customWebView, mWebViewCache;
    /**
     * Used both as the preferences key for the last user name and, for the URL, as the preferences
     * key and the saved-state key.
     */
    public static String currentNameKey = "currentNameKey";
    public static String currentUrlKey = "currentUrlKey";
    /**
     * Counts resumes that reload because of pending push info; see onResume for the 1, 2, 3
     * sequence.
     */
    private int flag = 1;// flag 到 3 时将 mHasPushInfo 置为 0

    private String url;
    private View loading;

    private User user;
    /**
     * Set to 1 when a JS click opens a browser or group screen, or to the value returned by the IM
     * jump helper; onResume reloads when it is 1, then clears it.
     */
    private int isJsBack;

    private TradeSharedPreferences mTradeSharePere;

    private AQuery mAQuery;

    public TradeWebFragment() {
    }

    private TradeWebFragment(UserEnterpriseInfo userEnterpriseInfo) {
        if (userEnterpriseInfo != null) {
            this.url = userEnterpriseInfo.url;
        }
    }

    private TradeWebFragment(String url) {
        this.url = url;
    }

    public static TradeWebFragment getIntance(UserEnterpriseInfo userEntInfo) {
        return new TradeWebFragment(userEntInfo);
    }

    public static TradeWebFragment getIntance(String url) {
        return new TradeWebFragment(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onResume() {
        // The user is re-read on every resume, and onJSClick relies on this copy for its login
        // checks.
        user = SYUserManager.getInstance().getUser();
        String name_id = mTradeSharePere.getString(currentNameKey, "");
        mTradeSharePere.getString(currentUrlKey, "");
        // A reload needs a type "1" user and a URL, and the URL must not be YUEMALL_INDEX. Then
        // either the stored name differs from the current user's name, or the host's mHasPushInfo
        // is 1. When the URL is not the index, the host activity is cast to NewHomeActivity, so it
        // must be one here.
        if (user != null && url != null && user.userType().equals("1")) {
            if ((!name_id.equals(user.userName())
                    && !url.equals(TradeUrlConfig.YUEMALL_INDEX))
                    || (!url.equals(TradeUrlConfig.YUEMALL_INDEX) && ((NewHomeActivity) getActivity()).mHasPushInfo == 1)) {
                // With mHasPushInfo at 1 and flag starting at 1, the first qualifying resume moves
                // flag to 2 and the second moves it to 3. The third clears mHasPushInfo, so a push
                // causes three reloads; flag then stays at 3.
                if (((NewHomeActivity) getActivity()).mHasPushInfo == 1) {
                    if (flag != 3) {
                        flag++;
                    } else {
                        ((NewHomeActivity) getActivity()).mHasPushInfo = 0;
                    }
                }

                // Storing the current name and URL makes later resumes skip the reload until the
                // user changes.
                mTradeSharePere.putString(currentNameKey, user.userName());
                mTradeSharePere.putString(currentUrlKey, url);
                if (Logic.getInstance().userCompanyExist() != null) {
                    this.keyWord = Logic.getInstance().userCompanyExist().keyword;
                }

                // The load is posted 100 ms later on the web view; cookies are synced inside the
                // same task, just before loadUrl.
                customWebView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        MakeCookie.synCookies(TradeWebFragment.this.getActivity(), url);
                        customWebView.loadUrl(getUrlAppendParams(url));
                    }
                }, 100);
            }
        }

        super.onResume();
        // Returning from a screen opened by a JS click: syncs cookies for YUEMALL_INDEX and
        // reloads url as stored, without getUrlAppendParams.
        if (isJsBack == 1) {
            MakeCookie.synCookies(getActivity(), TradeUrlConfig.YUEMALL_INDEX);
            customWebView.loadUrl(url);
            isJsBack = 0;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String tempurl = bundle.getString("url");
            // A non-empty argument replaces any URL given to the factory constructor; an empty or
            // missing one keeps it.
            if (!TextUtils.isEmpty(tempurl)) {
                url = tempurl;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 重建时取回保存的地址
        if (url == null && savedInstanceState != null) {
            url = savedInstanceState.getString(currentUrlKey);
        }
        // initView needs the inflated tree because it looks up both web views and the loading view
        // by id.
        root = inflater.inflate(R.layout.trade_web_layout, null);
        initView(root);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(currentUrlKey, url);
    }

    private void initView(View root) {
        mTradeSharePere = TradeSharedPreferences.getInstance();
        mWebViewCache = (CustomWebView) root.findViewById(R.id.webViewCache);
        customWebView = (CustomWebView) root.findViewById(R.id.webView);
        // Only non-index URLs prefer cached content over the network; the index keeps the default
        // cache mode.
        if (!TradeUrlConfig.YUEMALL_INDEX.equals(url)) {
            customWebView.getSettings().setCacheMode(
                    WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        loading = root.findViewById(R.id.ll_data_loading);
        if (loading != null) {
            pbHelper = new ProgressBarHelper(getActivity(), loading);

            // The net error is shown up front only for the index URL when offline; other pages may
            // still load from cache.
            if (!Http.isNetworkAvailable() && TradeUrlConfig.YUEMALL_INDEX.equals(url)) {
                pbHelper.showNetError();
            }
            pbHelper.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {

                @Override
                public void clickRefresh() {
                    // Refresh reloads the raw url without cookie sync or appended parameters.
                    customWebView.loadUrl(url);
                }
            });

        }

        customWebView.setWebViewClient(client);
        customWebView.setOnJSClickListener(this);
        // keyWord falls back to the keyword of the user's company from Logic; any exception there
        // leaves it as "".
        if (keyWord == null || keyWord.equals("")) {

            try {
                if (Logic.getInstance().userCompanyExist() != null) {
                    this.keyWord = Logic.getInstance().userCompanyExist().keyword;
                }
            } catch (Exception e) {
                keyWord = "";
            }
        }
        customWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Images stay blocked until onPageFinished runs while the network is available, so text
        // renders first.
        customWebView.getSettings().setBlockNetworkImage(true);
        mAQuery = new AQuery(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!TextUtils.isEmpty(url) && customWebView != null) {
            MakeCookie.synCookies(getActivity(), url);
            customWebView.loadUrl(getUrlAppendParams(url));

            // One second after the main load, the same URL is loaded into mWebViewCache; the null
            // check covers a layout without that view.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mWebViewCache != null) {
                        mWebViewCache.loadUrl(getUrlAppendParams(url));
                    }
                }
            }, 1000);
        }
    }

    /**
     * Only URLs containing "typeid=69" change. For example, "…/page?typeid=69" becomes
     * "…/page?typeid=69&appname=qiyezhichuang&version=" plus the app version, and "?" is used
     * instead of "&" when the URL has no query. A null URL comes back as null.
     */
    private String getUrlAppendParams(String url) {
        if (url != null) {
            if (url.contains("typeid=69")) {
                if (url.contains("?")) {
                    url += "&appname=qiyezhichuang&version=" + DeviceInfo.getAppVersion();
                } else {
                    url += "?appname=qiyezhichuang&version=" + DeviceInfo.getAppVersion();
                }
            }
        }
        return url;
    }

    private WebViewClient client = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // mailto, tel and ctrip links go to an ACTION_VIEW intent, and returning true keeps
            // the WebView from loading them.
            if (url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("ctrip:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.toLowerCase().startsWith("showimage")) {
                return true;
            } else {
                ((CustomWebView) view).resetLoadedUrl();
                // Other URLs are loaded into the same view, except those under m.souyue.mobi or
                // about:blank; the method then returns false.
                if (url != null && !url.startsWith("http://m.souyue.mobi")
                        && !url.startsWith("about:blank")) {
                    view.loadUrl(url);
                }

            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (loading != null) {
                // The loading view shows a net error rather than a spinner if the network is down
                // when a page starts.
                if (!Http.isNetworkAvailable()) {
                    pbHelper.showNetError();
                } else {
                    pbHelper.showLoading();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loading != null) {
                if (!Http.isNetworkAvailable()) {
                    pbHelper.showNetError();
                    // Returning here while offline leaves network images blocked.
                    return;
                } else {
                    pbHelper.goneLoading();
                }
            }
            // Unblocks images on customWebView even when this callback comes from the cache web
            // view, since both use this client.
            customWebView.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (loading != null) {
                pbHelper.showNetError();
            }
        }

    };

    @Override
    public void onJSClick(JSClick jsc) {
        String name = null;
        // Interest marking is checked before every other action and ends handling.
        if (jsc.isInterest()) {// 是否标记兴趣
            toInterest(jsc);
        } else if (jsc != null) {
            // Native card pages "clock", "ApprovalProcess", "contacts" and "Task" each open their
            // screen only for a type "1" user with a non-empty name; otherwise they open login
            // with the tags "card", "oaappro", "contacts" or "task". Other page names fall through
            // to the browser, group, shop and IM checks below.
            if (jsc.isNativeCard()) {
                if (jsc.getPageName().equals("clock")) {
                    name = null;
                    if (user != null && "1".equals(user.userType())) {
                        name = user.name();
                    }

                    if (!TextUtils.isEmpty(name)) {
                        // Location tracking is enabled before the card home screen opens.
                        MapLocationManager mMaplocation = MapLocationManager.getInstance(getActivity());
                        mMaplocation.enableMyLocation();
                        IntentUtil.gotoCardHomeActivity(getActivity(), keyWord);
                        getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
                    } else {
                        IntentUtil.gotoLogin(getActivity(), "card", "", keyWord, getSrpId());
                    }
                    return;
                } else if (jsc.getPageName().equals("ApprovalProcess")) {
                    name = null;
                    if (user != null && "1".equals(user.userType())) {
                        name = user.name();
                    }

                    if (TextUtils.isEmpty(name)) {
                        IntentUtil.gotoLogin(getActivity(), "oaappro", "", keyWord, getSrpId());
                        return;
                    } else {
                        IntentHelper.startApprovalActivity(getActivity(), keyWord);
                        return;
                    }
                } else if (jsc.getPageName().equals("contacts")) {
                    name = null;
                    if (user != null && "1".equals(user.userType())) {
                        name = user.name();
                    }
                    if (TextUtils.isEmpty(name)) {
                        IntentUtil.gotoLogin(getActivity(), "contacts", "", keyWord, getSrpId());
                        return;
                    } else {
                        IntentHelper.startContactActivity(getActivity(), keyWord);
                        return;
                    }
                } else if (jsc.getPageName().equals("Task")) {
                    name = null;
                    if (user != null && "1".equals(user.userType())) {
                        name = user.name();
                    }
                    if (TextUtils.isEmpty(name)) {
                        IntentUtil.gotoLogin(getActivity(), "task", "", keyWord, getSrpId());
                        return;
                    } else {
                        IntentHelper.startSignActivity(getActivity(), keyWord);
                        return;
                    }
                }
            }
            if (jsc.isRefreshBrowser()) {
                isJsBack = 1;
                IntentUtil.toBrowser(getActivity(), jsc);
            } else {
                if (jsc.getIsGroup()) {
                    isJsBack = 1;
                    if (jsc.getGroupId() != null && !jsc.getGroupId().equals("")) {
                        // The group id must parse as a long; a non-numeric id throws
                        // NumberFormatException.
                        IMApi.gotoGroupInfoActivity(getActivity(), Long.parseLong(jsc.getGroupId()), "qyzc");
                    }

                } else if (jsc.IsShop()) {
                    IntentUtil.toShop(getActivity(), jsc);
                } else {
                    isJsBack = ImJump2SouyueUtil.IMAndWebJump(getActivity(), jsc, null);
                }
            }
        }
    }
}
