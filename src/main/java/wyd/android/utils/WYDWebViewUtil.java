/*
 * Shows a full-screen translucent dialog that hosts a WebView with a loading spinner and a close
 * button. onCreate builds the layout through initSpinner, initUpWebView and initCloseButton, and
 * the WebView starts loading inside initUpWebView, either from a remote URL or from HTML read out
 * of the app assets. MonitorWebClient ties the page life cycle to the UI: it shows the spinner
 * when a page starts and hides it when the page finishes. It hands sms: links to the messaging
 * app, and on a load error it closes the dialog and reports the message to WYDWebView. The back
 * key is consumed in the dialog, the WebView and the spinner; the close button, a load error or
 * any other key pressed on the spinner close it.
 */
package wyd.android.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import wyd.android.R;
import wyd.android.ui.WYDWebView;

public class WYDWebViewUtil extends Dialog {
    private static final String TAG              = "Weibo-WebView";
    private String              mUrl;
    private ProgressDialog          mSpinner;
    private WebView             mWebView;
    private RelativeLayout      mContent;
    private RelativeLayout      webViewContainer;
    /**
     * Shared by all instances; FILL is set on the WebView and WRAP on the close button, and
     * addView then replaces both with its own params.
     */
    static FrameLayout.LayoutParams FILL  = new FrameLayout.LayoutParams(
                                                   FrameLayout.LayoutParams.FILL_PARENT,
                                                   FrameLayout.LayoutParams.FILL_PARENT);
    static FrameLayout.LayoutParams WRAP  = new FrameLayout.LayoutParams(
                                                   FrameLayout.LayoutParams.WRAP_CONTENT,
                                                   FrameLayout.LayoutParams.WRAP_CONTENT);
    
    /**
     * Translucent theme with no title, passed to the Dialog constructor.
     */
    private static int theme = android.R.style.Theme_Translucent_NoTitleBar;

    public WYDWebViewUtil(Context context, String url) {
        // mUrl is only stored here and is read in initUpWebView during onCreate, so it must be
        // non-null by the time the dialog is shown.
        super(context, theme);
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, which is why this runs ahead
        // of addContentView at the end.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);   
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The options panel drawable is given zero alpha, and the root layout is fully
        // transparent, so only the framed container added later is visible.
        getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        mContent = new RelativeLayout(getContext());
        mContent.setBackgroundColor(0x00000000);
        // The spinner must exist before the WebView starts loading, because onPageStarted shows
        // it.
        initSpinner();
        initUpWebView();
         initCloseButton();
        this.addContentView(mContent, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    /**
     * Other keys take the normal Dialog handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键不消失
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dismisses the spinner, then the dialog; a spinner dismiss failure is printed and does not
     * stop the dialog from closing.
     */
    protected void onBack() {
        try {
            mSpinner.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismiss();
    }

    private void initSpinner() {
        mSpinner = new ProgressDialog(getContext());
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");
        mSpinner.setOnKeyListener(new DialogInterface.OnKeyListener() {

            // Back is consumed while the spinner shows; any other key event reaching the spinner
            // closes both spinner and dialog, and returning false lets the spinner handle the key
            // as well.
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.i(TAG, "Spinner onKey: " + keyCode);
                if (keyCode == KeyEvent.KEYCODE_BACK) return true;
                onBack();
                return false;
            }
        });
    }

    private void initUpWebView() {
        webViewContainer = new RelativeLayout(getContext());
        // Anonymous subclass that swallows back like the dialog does, so back pressed while the
        // page has focus neither moves through history nor closes anything.
        mWebView = new WebView(getContext()) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                //返回键不消失
                if (keyCode == KeyEvent.KEYCODE_BACK) return true;
                return super.onKeyDown(keyCode, event);
            }
        };

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new MonitorWebClient());
        // A value starting with http, including https, is loaded as a URL; anything else, such as
        // index.html, is read from assets and loaded as HTML with a null base URL.
        if (!mUrl.startsWith("http") && !mUrl.startsWith("https")) {
            String content = getFileContent(mUrl);
            mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }else {
            mWebView.loadUrl(mUrl);
        }
        mWebView.setLayoutParams(FILL);

        mWebView.setWebChromeClient(new WebChromeClient());


        final WebSettings settings = mWebView.getSettings();


        settings.setJavaScriptEnabled(true);//启动javascript
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//可以启动window
        settings.setAllowFileAccess(true);//可以使用文件
        settings.setBuiltInZoomControls(true);//带有缩放按钮
        settings.setPluginState(PluginState.ON);//可以插入webview plugins
        settings.setDomStorageEnabled(true);
        settings.setRenderPriority(RenderPriority.HIGH);           //设置渲染优先级



        RelativeLayout.LayoutParams layoutParams  = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        float density = getContext().getResources().getDisplayMetrics().density;

        // A 10 dp inset in pixels, truncated; at density 2.0 it is 20 px on each side, leaving the
        // container's background drawable visible as a frame around the page.
        int dp_margin = (int) (density*10.0F);
        layoutParams.leftMargin = dp_margin;
        layoutParams.topMargin = dp_margin;
        layoutParams.rightMargin = dp_margin;
        layoutParams.bottomMargin = dp_margin;
        
        webViewContainer.setBackgroundResource(R.drawable.weibosdk_dialog_bg);

        webViewContainer.addView(mWebView,layoutParams);

        RelativeLayout.LayoutParams frl = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        Resources resources = getContext().getResources();
        // The container's outer margins come from dimension resources, converted to whole pixels.
        frl.leftMargin    = resources.getDimensionPixelSize(R.dimen.webwiew_dialog_left_margin);
        frl.rightMargin   = resources.getDimensionPixelSize(R.dimen.webwiew_dialog_right_margin);
        frl.topMargin     = resources.getDimensionPixelSize(R.dimen.webwiew_dialog_top_margin);
        frl.bottomMargin  = resources.getDimensionPixelSize(R.dimen.webwiew_dialog_bottom_margin);
        mContent.addView(webViewContainer,frl);
    }
    private void initCloseButton(){
        final ImageView close = new ImageView(getContext());
        close.setLayoutParams(WRAP);
        close.setVisibility(View.VISIBLE);
        // Closes the dialog and spinner, then notifies WYDWebView through its static
        // didCloseWebView.
        close.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {
            WYDWebViewUtil.this.onBack();
            WYDWebView.didCloseWebView();
        }});
        close.setImageResource(R.drawable.close_icon);

        ViewGroup.MarginLayoutParams l = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 15 is raw pixels, not scaled by density like the WebView inset.
        l.setMargins(0, 15, 0, 0);
        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(l);
        // Aligned right in the root layout; since it is added after the container, it is drawn
        // above it.
        rll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mContent.addView(close,rll );
    }
    
    /**
     * Reads an asset as text line by line, appending a newline after every line, so a two-line
     * file comes back as two lines that each end in a newline.
     */
    private String getFileContent(String fileName) {
        InputStream is = null;
        BufferedReader bufReader = null;
        try {
            is = getContext().getAssets().open(fileName);
            StringBuffer buf = new StringBuffer();
            bufReader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                buf.append(line).append('\n');
            }
            return buf.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the exception message is returned and is then shown as the page HTML in
            // place of the file.
            return e.getMessage();
        } finally {
            // The reader is closed first, then the stream, and each close failure is printed
            // separately.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private class MonitorWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "Redirect URL: " + url);
            // 这里的callback打开sms
            if (url.startsWith("sms:")) {
                // For example sms:12345 opens the messaging app with address 12345; replace
                // removes every sms: in the string, and returning true keeps the WebView from
                // loading the link.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.putExtra("address", url.replace("sms:", ""));
                sendIntent.setType("vnd.android-dir/mms-sms");
                getContext().startActivity(sendIntent);
                return true;
            }
            // Other URLs take the default handling, which returns false and lets the WebView load
            // them itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Each cleanup step swallows its own exception so the dialog is still dismissed and
            // the error still reported.
            try{
                mWebView.stopLoading();
            }catch(Exception e){
                
            }

            try{
                mWebView.clearView();

            }catch(Exception e){
            }

            if(mWebView.canGoBack())
                mWebView.goBack();
            Log.d(TAG, "onReceivedError: " + description);
            // The dialog is dismissed before the failure description is passed on.
            dismiss();

            WYDWebView.didFailLoadWebWithErrorMessage(description);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted URL: " + url);
            super.onPageStarted(view, url, favicon);
            // Shown on every page start, redirects included, and paired with the dismiss in
            // onPageFinished.
            mSpinner.show();

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished URL: " + url);
            super.onPageFinished(view, url);
            // The isShowing test skips the dismiss when the spinner was never shown or is already
            // gone.
            if(mSpinner.isShowing()){
                mSpinner.dismiss();
            }
            // Once any page finishes this makes the WebView visible again, even after
            // setVisibility(false) hid it.
            mWebView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Does nothing before onCreate has built the WebView; false uses INVISIBLE, so the page keeps
     * its space in the layout.
     */
    public void setVisibility(boolean isBool){
        if(null != mWebView){
            if(isBool){
                mWebView.setVisibility(View.VISIBLE);
            }else{
                mWebView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
