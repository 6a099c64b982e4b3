// Stand-in for the AgentWeb library (not obtainable here): puts a real android.webkit.WebView into the given parent and loads the URL.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * AgentWeb.with(activity).setAgentWebParent(parent, lp)...createAgentWeb().ready().go(url).
 * The parent gets a FrameLayout holding the WebView, the optional progress bar and, after a
 * main-frame load error, the error layout.
 */
public class AgentWeb {

    /** STRICT_CHECK: only objects with @JavascriptInterface methods are exposed to JS. */
    public enum SecurityType { STRICT_CHECK }

    private static final List<String> WEB_SCHEMES = Arrays.asList("http", "https", "file", "about", "data", "javascript");

    private final Activity activity;
    private final AgentBuilder builder;
    private final FrameLayout container;
    private final WebView webView;
    private View errorView;

    private AgentWeb(AgentBuilder builder) {
        this.builder = builder;
        this.activity = builder.activity;
        container = new FrameLayout(activity);
        webView = new WebView(activity);
        container.addView(webView, new FrameLayout.LayoutParams(-1, -1));

        WebViewClient client = builder.webViewClient != null ? builder.webViewClient : new WebViewClient();
        client.agentWeb = this;
        webView.setWebViewClient(client);
        WebChromeClient chrome = builder.webChromeClient != null ? builder.webChromeClient : new WebChromeClient();
        if (builder.useIndicator) {
            ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            if (builder.indicatorColor != -1) {
                bar.setProgressTintList(ColorStateList.valueOf(builder.indicatorColor));
            }
            int height = (int) (builder.indicatorHeightDp * activity.getResources().getDisplayMetrics().density + 0.5f);
            container.addView(bar, new FrameLayout.LayoutParams(-1, Math.max(height, 1)));
            chrome.indicator = bar;
        }
        webView.setWebChromeClient(chrome);
        builder.parent.addView(container, builder.layoutParams);
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return new JsAccessEntrace();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public void clearWebCache() {
        // This clears only the WebView's resource cache. The library's clearWebCache also removes
        // cookies, history, form data and its cache folder.
        webView.clearCache(true);
    }

    /** A link to a non-web scheme: ask before handing it to another app, or block it. */
    boolean handleOtherScheme(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || WEB_SCHEMES.contains(scheme.toLowerCase())) {
            return false;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (builder.openOtherPageWays == DefaultWebClient.OpenOtherPageWays.ASK
                && intent.resolveActivity(activity.getPackageManager()) != null) {
            new AlertDialog.Builder(activity)
                    .setMessage("是否打开其他应用？")
                    .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            return true;
        }
        return builder.interceptUnknownUrl;
    }

    /** Shows the main-frame error layout; its click view (or the whole layout for -1) reloads. */
    void showErrorView() {
        if (builder.errorLayout == 0 || errorView != null) {
            return;
        }
        errorView = LayoutInflater.from(activity).inflate(builder.errorLayout, container, false);
        View click = builder.errorClickId == -1 ? errorView : errorView.findViewById(builder.errorClickId);
        if (click != null) {
            click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.removeView(errorView);
                    errorView = null;
                    webView.reload();
                }
            });
        }
        container.addView(errorView);
    }

    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean useIndicator;
        private int indicatorColor = -1;
        private int indicatorHeightDp = 2;
        private int errorLayout;
        private int errorClickId = -1;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private SecurityType securityType;
        private boolean interceptUnknownUrl;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            this.useIndicator = true;
            return this;
        }

        /** color -1 keeps the theme colour; height in dp. */
        public AgentBuilder useDefaultIndicator(int color, int heightDp) {
            this.useIndicator = true;
            this.indicatorColor = color;
            this.indicatorHeightDp = heightDp;
            return this;
        }

        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            this.errorLayout = layoutRes;
            this.errorClickId = clickViewId;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            this.securityType = type;
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            this.interceptUnknownUrl = true;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.openOtherPageWays = ways;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        /** Applies the WebView settings the pages need. */
        public PreAgentWeb ready() {
            // Only JavaScript and DOM storage are switched on here. The library's default settings
            // also set the cache mode, zoom and file access, and this stub does none of that.
            agentWeb.webView.getSettings().setJavaScriptEnabled(true);
            agentWeb.webView.getSettings().setDomStorageEnabled(true);
            return this;
        }

        public AgentWeb go(String url) {
            if (url != null && url.length() > 0) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }

    public class JsInterfaceHolder {
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            if (builder.securityType == SecurityType.STRICT_CHECK && !hasJsInterface(object)) {
                Log.w("AgentWeb", object.getClass() + " has no @JavascriptInterface method, not added");
                return this;
            }
            webView.addJavascriptInterface(object, name);
            return this;
        }

        private boolean hasJsInterface(Object object) {
            for (Method m : object.getClass().getMethods()) {
                if (m.isAnnotationPresent(JavascriptInterface.class)) {
                    return true;
                }
            }
            return false;
        }
    }

    public class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public class JsAccessEntrace {
        /** Calls the page's JS function with string arguments, on the main thread. */
        public void quickCallJs(String method, String... params) {
            StringBuilder js = new StringBuilder(method).append('(');
            for (int i = 0; params != null && i < params.length; i++) {
                js.append(i == 0 ? "" : ",").append(JSONObject.quote(params[i] == null ? "" : params[i]));
            }
            final String script = js.append(')').toString();
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                call.run();
            } else {
                webView.post(call);
            }
        }
    }

    public class WebLifeCycle {
        public void onPause() {
            // This pauses only this WebView. The library's lifecycle also calls pauseTimers here,
            // and its onResume calls resumeTimers, so WebView timers keep running in this stub.
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            container.removeAllViews();
            ViewGroup parent = (ViewGroup) container.getParent();
            if (parent != null) {
                parent.removeView(container);
            }
            webView.destroy();
        }
    }
}
