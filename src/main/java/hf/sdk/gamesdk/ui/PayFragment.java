/*
 * Hosts a payment page in a dialog and reports the outcome when the dialog is destroyed. initView
 * reads the "url" and "hfOrderId" arguments, loads the URL into a WebView and hands WeChat and
 * Alipay scheme links to external apps. The page talks back through the methods exposed to script
 * as "android", chiefly setPayType, whose value is kept in mPayType. onResume passes a non-empty
 * mPayType back to the page via csFocusCallback. onDestroy tears down the WebView and then tells
 * PayActivity.ipayListener either that payment was cancelled (empty type) or that the order should
 * be queried.
 */
package hf.sdk.gamesdk.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.activity.AccountActivity;
import hf.sdk.gamesdk.activity.PayActivity;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.widget.MyWebView;

public class PayFragment extends BaseDialogFragment implements DialogInterface.OnKeyListener{

    private FrameLayout fl_content;
    private MyWebView webView;
    /**
     * Payment method last reported by the page; null or empty at destruction is reported as a
     * cancelled payment, and a failed app launch resets it to null.
     */
    private String mPayType = null;
    String url;
    String hfOrderId;

    @Override
    public String getLayoutName() {
        return "eui_pay_main";
    }

    @SuppressLint("NewApi")
    @Override
    public void initView(View view) {
        fl_content = (FrameLayout) view.findViewById(ResUtils.getInstance()
                .getIdResByName("fl_content"));
        webView = new MyWebView(mActivity);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        webView.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
        // Non-cancelable spinner shown until the page reports full progress, or until the
        // missing-arguments path closes it.
        final ProgressLoading progressLoading = new ProgressLoading();
        progressLoading.setCancelable(false);
        progressLoading.show(getFragmentManager(), "PayFragment");
        fl_content.addView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FLogger.d(TAG, "准备加载:" + url);
                boolean handled = false;
                if (url.startsWith("weixin://wap/pay?")) {
                    FLogger.d(TAG, "start wx");
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        FLogger.Ex(TAG, e);
                        // Only a missing handler app, recognised by the exception message, keeps
                        // the dialog open and clears the pay type so destruction reports a cancel;
                        // any other launch error closes the dialog.
                        if(e.getMessage() != null && e.getMessage().contains("No Activity found")) {
                            UIUtil.toastShortOnMain(mActivity, "微信未安装或者版本太低。");
                            setPayType(null);
                        } else {
                            dismiss();
                        }
                    }
                    handled = true;
                } else if(isAlipayUrl(url)) {
                    FLogger.d(TAG, "start zfb");
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        FLogger.Ex(TAG, e);
                        if(e.getMessage() != null && e.getMessage().contains("No Activity found")) {
                            UIUtil.toastShortOnMain(mActivity, "支付宝未安装或者版本太低。");
                            setPayType(null);
                        } else {
                            dismiss();
                        }
                    }
                    handled = true;
                }
                return handled;
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100, so the spinner closes once the page has finished
                // loading.
                if(newProgress >= 100) {
                    progressLoading.dismiss();
                }
            }
        });

        // Exposes the @JavascriptInterface methods of this fragment to page script under the name
        // "android".
        webView.addJavascriptInterface(this, "android");

        Bundle bundle = getArguments();
        // Both arguments must be non-empty; otherwise nothing loads, mPayType stays null and
        // onDestroy reports a cancelled payment.
        if(bundle != null && !TextUtils.isEmpty(bundle.getString("url")) && !TextUtils.isEmpty(bundle.getString("hfOrderId"))) {
            url = bundle.getString("url");
            hfOrderId = bundle.getString("hfOrderId");
        } else {
            UIUtil.toastShortOnMain(mActivity, "生成支付请求失败!");
            // closed once shown: a dialog fragment can't be dismissed while its view is made
            webView.post(new Runnable() {
                @Override
                public void run() {
                    progressLoading.dismiss();
                    dismiss();
                }
            });
            return;
        }

        FLogger.d(TAG, "url:" + url);
        webView.loadUrl(url);
    }

    /**
     * Matches "alipays:" and any other "alipay" prefix on every API level. On API levels above 23
     * it also matches any URL containing both "platformapi" and "startapp", e.g. an https link
     * whose path is /platformapi/startapp.
     */
    public boolean isAlipayUrl(String url) {
        return url.startsWith("alipays:") || url.startsWith("alipay") ||
                (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp"));
    }

    @Override
    public void onPause() {
        super.onPause();
        FLogger.d(TAG, "onPause");
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        FLogger.d(TAG, "onResume");
        // Runs when the fragment returns to the front, such as after the external pay app hands
        // control back; the page's csFocusCallback gets the recorded pay type, and the result of
        // the call is only logged.
        if(!TextUtils.isEmpty(mPayType)) {
            FLogger.d(TAG, "调用js");
            webView.evaluateJavascript("javascript:csFocusCallback('" + mPayType + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    FLogger.d(TAG, "va:" + s);
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FLogger.d(TAG, "onStop");
    }

    @JavascriptInterface
    public void closeWebView() {
        dismiss();
    }

    @JavascriptInterface
    public void toast(String content) {
        UIUtil.toastShortOnMain(mActivity, content);
    }

    @JavascriptInterface
    public void gotoAccountCenter(int type) {
        AccountActivity.showAccountActivity(mActivity, ApiClient.getInstance()
                .sdkGetBuoyCenterUrl(mActivity, type, null));
    }

    /**
     * Called from page script when a payment method is chosen; the value decides which listener
     * call onDestroy makes.
     */
    @JavascriptInterface
    public void setPayType(String payType) {
        FLogger.d(TAG, "payType:" + payType);
        mPayType = payType;
    }

    /**
     * Copies msg as plain text labelled "Label"; a failure is printed and shown as a toast instead
     * of propagating.
     */
    @JavascriptInterface
    public void clipboard(String msg) {
        try {
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", msg);
            cm.setPrimaryClip(mClipData);
        } catch (Exception e) {
            e.printStackTrace();
            UIUtil.toastShortOnMain(mActivity, "复制异常");
        }
    }

    @Override
    public void onDestroy() {
        destroyWebView();
        super.onDestroy();
        // Runs after the WebView is gone, so the report uses the last pay type the page set before
        // teardown.
        checkResult(mPayType, hfOrderId);
    }

    /**
     * Does nothing when no listener is registered on PayActivity; an empty pay type gives
     * onPayFail("取消支付"), otherwise onPayQuery receives the order id and pay type.
     */
    private static void checkResult(String payType, String hfOrderId) {
        if(PayActivity.ipayListener != null) {
            if(TextUtils.isEmpty(payType)) {
                PayActivity.ipayListener.onPayFail("取消支付");
                Log.i(TAG, "payType is null");
            } else {
                PayActivity.ipayListener.onPayQuery(hfOrderId, payType);
            }
        }
    }

    @JavascriptInterface
    public void openApp(String packageName) {
        try {
            Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage yields null for a package with no launchable activity, and
            // then nothing starts.
            if (null != intent ) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void destroyWebView() {
        try {
            // The view is removed from its parent before destroy, as WebView requires being
            // detached first. The page is blanked, history and form data cleared and script
            // disabled before the final destroy, and any exception is only printed.
            if(webView != null) {
                ((ViewGroup)(webView.getParent())).removeView(webView);
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearFormData();
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getDialog() != null && getDialog().getWindow() != null) {
            getDialog().setOnKeyListener(this);
        }
    }

    /**
     * Returning false leaves every key, including back, to the dialog's default handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
