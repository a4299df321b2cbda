package wyd.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Static bridge that shows one WebView with a close button over the activity. The public methods
 * post messages to m_handler, so all view work runs on the handler's thread.
 */
public class WZWebView {
	
	private static final int	MSG_LOAD_URL		= 1;    // load url
	private static final int	MSG_LOAD_DATA		= 2;    // load data
	private static final int	MSG_ADD_TO_ACTIVITY	= 3;    // add the webview and close button to the activity's content view
	private static final int	MSG_CLOSE			= 4;    // close the webview
	private static final int	MSG_VISIBLE			= 5;	// show or hide webview

	private static final int TIME_OUT_MS	= 120000;		// web view load web time out
	
	private static FrameLayout.LayoutParams		m_layoutParams;
	private static RelativeLayout.LayoutParams	webViewLayoutParams;
	private static String	m_closeImage;
	private static int		m_closeBtnWidth;
	private static int		m_closeBtnHeight;
	
	static Activity		m_activity;
	static Handler		m_handler;
	static WebView		m_webView;
	static Timer		m_timer;
	
	private static RelativeLayout	outerContainer;			// the outer view container
	private static RelativeLayout	webViewContainer; 		// holds the webview
	private static ProgressDialog	m_progressDialog;
	private static ImageButton		m_closeButton;
	private static boolean			m_pageIsFit;			// scales web content to fit the view
	
	
	public static native void didFailLoadWebWithErrorMessage(String errMsg);
	public static native void didFinishLoadWeb();
	public static native void didCloseWebView();
	

	/**
	 * This must be called before any other method. new Handler() binds to the calling thread's
	 * looper, so call it on the UI thread. It also resets m_pageIsFit, so setScalesPageToFit must
	 * come afterwards.
	 */
	public static void setActivity(Activity activity){
		m_activity	= activity;
		m_pageIsFit	= false;
		outerContainer		= new RelativeLayout(m_activity);
		webViewContainer	= new RelativeLayout(m_activity);
		
		// handle messages in main thread
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what){
				case MSG_LOAD_URL:
					initWebView();
					removeCloseButton();
					initCloseButton(m_closeImage);					// init close button
					/// add web view to the current view
					if(webViewContainer.getParent() != null) 
						((ViewGroup)webViewContainer.getParent()).removeView(webViewContainer);
					// A view can have only one parent, so each container is detached before it is
					// added again. Otherwise addView would throw IllegalStateException on the
					// second open.
					outerContainer.addView(webViewContainer);
					if(outerContainer.getParent() != null) 
						((ViewGroup)outerContainer.getParent()).removeView(outerContainer);
					// outerContainer is added as an extra layer over the existing content, with
					// the centred margins from initFrameLayout.
					m_activity.addContentView(outerContainer, m_layoutParams);
					removeCloseButton();
					initCloseButton(m_closeImage);					// init close button
					System.out.printf("m_layoutParams.y=%d \n", m_layoutParams.topMargin);
					
					showProgressDialog();							// show loading progress dialog
					m_webView.loadUrl((String)msg.obj);
					break;
				case MSG_LOAD_DATA:
					initWebView();
					removeCloseButton();
					initCloseButton(m_closeImage);					// init close button
					String content = getFileContent((String)msg.obj);
					System.out.printf("java: content=%s \n", content);
					/// add web view to the current view
					if(webViewContainer.getParent() != null) 
						((ViewGroup)webViewContainer.getParent()).removeView(webViewContainer);
					outerContainer.addView(webViewContainer);
					if(outerContainer.getParent() !=null) 
						((ViewGroup)outerContainer.getParent()).removeView(outerContainer);
					m_activity.addContentView(outerContainer, m_layoutParams);
					removeCloseButton();
					initCloseButton(m_closeImage);					// init close button
					showProgressDialog();							// show loading progress dialog
					System.out.printf("m_layoutParams.y=%d \n", m_layoutParams.topMargin);
					
					// An empty asset loads nothing. The new WebView is removed at once, so neither
					// onPageFinished nor the timeout reaches native code.
					if(content.length() > 0)
						m_webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);	// load html string
					else
						// remove web view
						removeWebView();
					break;
				case MSG_ADD_TO_ACTIVITY:
					/// add web view to the current view
					if(webViewContainer.getParent() != null) 
						((ViewGroup)webViewContainer.getParent()).removeView(webViewContainer);
					outerContainer.addView(webViewContainer);
					if(outerContainer.getParent() !=null) 
						((ViewGroup)outerContainer.getParent()).removeView(outerContainer);
					m_activity.addContentView(outerContainer, m_layoutParams);
					removeCloseButton();
					initCloseButton(m_closeImage);					// init close button
					System.out.printf("m_layoutParams.y=%d \n", m_layoutParams.topMargin);
					break;
					
				// The timer is cancelled before the views are removed so that a pending timeout
				// cannot post another close and a failure callback for a page that is already
				// gone. A page still loading also leaves its progress dialog to dismiss.
				case MSG_CLOSE:
					if (m_timer != null) {
						m_timer.cancel();
						m_timer.purge();
						m_timer = null;
					}
					
					clossProgressDialog();
					removeWebView();
					removeCloseButton();
					
					break;
				case MSG_VISIBLE:
					// msg.obj is the Boolean boxed by setVisible. Only views that exist are
					// changed, and the state is not stored, so views created by a later open start
					// out visible.
					Boolean b = (Boolean)msg.obj;
					if(null != m_webView){
						if(b){
							System.out.println("webview set visible true");
							m_webView.setVisibility(WebView.VISIBLE);	
						}
						else{
							System.out.println("webview set visible false");
							m_webView.setVisibility(WebView.INVISIBLE); 
						}
					}
					if(null != m_closeButton){
						if(b){
							m_closeButton.setVisibility(ImageButton.VISIBLE);
						}
						else{
							m_closeButton.setVisibility(ImageButton.INVISIBLE);
						}
					}
					break;
				default:
					break;
				}
			}
		};

	}

    /**
     * The WebView is destroyed and m_webView cleared only when it still has a parent; a detached
     * WebView keeps its reference.
     */
    private static void removeWebView() {
        if(m_webView != null){
			if(m_webView.getParent() != null){
				((ViewGroup) m_webView.getParent()).removeView(m_webView);
				m_webView.clearView();
				m_webView.destroy();
				m_webView = null;
			}
		}
    }
	
	/**
	 * Remove the close button from the view
	 */
	private static void removeCloseButton(){
		if(m_closeButton != null && m_closeButton.getParent() != null){
			((ViewGroup) m_closeButton.getParent()).removeView(m_closeButton);
			m_closeButton.destroyDrawingCache();
			m_closeButton = null;
		}
	}


	/**
	 * Because removeWebView clears an attached m_webView, this normally builds a new WebView with
	 * the current m_pageIsFit on every load.
	 */
	private static void initWebView(){
		// remove old webview
		removeWebView();
		
		if(m_webView == null){
            m_webView = new WebView(m_activity) {
                @Override
                public boolean onKeyDown (int keyCode, KeyEvent event) {
                    // Prevent WebViews from hijacking "back"
                    if (keyCode == KeyEvent.KEYCODE_BACK) return true;
                    return super.onKeyDown(keyCode, event);
                }
            };
			
			//支持缩放
			m_webView.getSettings().setLoadWithOverviewMode(m_pageIsFit);		// scales web content to fit the view
			m_webView.getSettings().setUseWideViewPort(m_pageIsFit);			// scales web content to fit the view
			m_webView.getSettings().setSupportZoom(true);

			//支持插件
			m_webView.getSettings().setPluginState(WebSettings.PluginState.ON);

			//启用JS
			m_webView.getSettings().setJavaScriptEnabled(true);
			m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			
			//设置WebChromeClient类
			m_webView.setWebChromeClient(new WebChromeClient());

			//设置WebViewClient类
			m_webView.setWebViewClient(new WebViewClient() {
                //开始载入页面时调用
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    
                    // 开启一个定时器，检测进度条
                    if (m_timer == null) {
                        m_timer = new Timer();
                    }
                    
                    // Runs once after TIME_OUT_MS (120000 ms, two minutes) unless the timer is
                    // cancelled first. Each page start, including links followed through
                    // shouldOverrideUrlLoading, adds another task to the same shared Timer.
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's own thread, but WebView must be
                            // touched on the UI thread, so the progress check is posted there.
                            m_activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 当进度不完整时执行. A close handled first has already
                                    // removed the WebView.
                                    if (m_webView != null && m_webView.getProgress() < 100) {
                                        System.out.print("java: webView load web timeout \n");
                                        Message msg = new Message();
                                        msg.what = WZWebView.MSG_CLOSE;
                                        m_handler.sendMessage(msg);
                                        
                                        // Native callbacks are queued on the GL thread, where
                                        // Cocos2dx game code runs. A host activity that is not a
                                        // Cocos2dxActivity never gets told about the timeout.
                                        if (m_activity != null && m_activity instanceof Cocos2dxActivity) {
                                            ((Cocos2dxActivity)m_activity).getGLSurfaceView().queueEvent(new Runnable() {
                                                public void run() {
                                                    // Call the native method
                                                    WZWebView.didFailLoadWebWithErrorMessage("webview load web timeout");
                                                }
                                            });
                                        }
                                        
                                        if (m_timer != null) {
                                            m_timer.cancel();
                                            m_timer.purge();
                                            m_timer = null;
                                        }
                                    }
                                }
                            });
                        }
                    };
                    // 开始执行计时
                    m_timer.schedule(timerTask, TIME_OUT_MS);
                }
                
                //在页面加载结束时调用，关闭loading条
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					// This runs on every page finish, including pages reached by following links.
					clossProgressDialog();
					if(m_activity != null && m_activity instanceof Cocos2dxActivity){
						((Cocos2dxActivity)m_activity).getGLSurfaceView().queueEvent(new Runnable() {
							public void run() {
								// Call the native method
								WZWebView.didFinishLoadWeb();
							}
						});	
					}
					

					// Cancelling here drops the pending timeout. The next onPageStarted creates a
					// fresh Timer, because m_timer is null again.
					if(m_timer != null){
						m_timer.cancel();
						m_timer.purge();
						m_timer = null;
					}
				}

				//在WebView中而不是系统默认浏览器中显示页面
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					//加载新的url
					view.loadUrl(url);
					// Loading the url here and returning true keeps navigation inside this WebView
					// instead of handing it to a browser.
					return true;
				}

			});

			// webViewContainer gets the inset margins, while the WebView inside it is sized to the
			// combined size and centred.
			webViewContainer.setLayoutParams(webViewLayoutParams);
			// m_layoutParams holds the combined size. For example, a 400x300 view with a 40x40
			// button gives 440x340.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(m_layoutParams.width, m_layoutParams.height);
			
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

			m_webView.setLayoutParams(lp);
			
			if (m_webView.getParent() != null) {
				((ViewGroup) m_webView.getParent()).removeView(m_webView);
			}
			/// add webview to webView's container view
			webViewContainer.addView(m_webView);
		}
	}
	
	
	/**
	 * init the FrameLayout.LayoutParams, centered on the screen
	 * @param x: not used
	 * @param y: not used
	 * @param width: the width of the web view
	 * @param height: the height of the web view
	 * @param closeBtnWidth: the width of the close button
	 * @param closeBtnHeight: the height of the close button
	 */
	private static void initFrameLayout(int x, int y, int width, int height, int closeBtnWidth, int closeBtnHeight){
		// This must run before the handler handles a load message, because initWebView and
		// initCloseButton read these fields. x and y are ignored.
		m_closeBtnWidth		= closeBtnWidth;
		m_closeBtnHeight	= closeBtnHeight;
		
		m_layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		m_layoutParams.leftMargin	= 0;
		m_layoutParams.topMargin	= 0;
		m_layoutParams.width	= m_closeBtnWidth + width;
		m_layoutParams.height	= m_closeBtnHeight + height;
		webViewLayoutParams = new RelativeLayout.LayoutParams(m_closeBtnWidth + width, m_closeBtnHeight + height);
		webViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		webViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		m_activity.getResources().getConfiguration();
		Display disp = m_activity.getWindowManager().getDefaultDisplay();
		int ww = disp.getWidth();
		int wh = disp.getHeight();
		// Example on a 960x640 screen with a 400x300 view and a 40x40 button: left = (960 - 440) *
		// 0.5 = 260 and top = (640 - 340) * 0.5 = 150.
		int left = (int)((ww - (m_closeBtnWidth + width)) * 0.5);
		int top = (int)((wh - (m_closeBtnHeight + height)) * 0.5);
		m_layoutParams.setMargins(left, top, ww - left - width, wh - top - height);
		
		// The web area is inset by 30% of the button size on each side (40 px gives 12 px), so the
		// top-right button overlaps its edge.
		webViewLayoutParams.setMargins((int)(m_closeBtnWidth * 0.3), (int)(m_closeBtnHeight * 0.3), (int)(m_closeBtnWidth * 0.3), (int)(m_closeBtnHeight * 0.3));
	}
	
	/**
	 * destroy the loading progress dialog 
	 */
	public static void clossProgressDialog(){
		if(m_progressDialog != null){
			m_progressDialog.dismiss();
			m_progressDialog = null;
		}
	}


	/**
	 * show the loading progress dialog
	 */
	public static void showProgressDialog(){
		// Any earlier dialog is dismissed first so that only one is ever showing. Touching outside
		// cancels the dialog, but loading goes on.
		clossProgressDialog();
		m_progressDialog = new ProgressDialog(m_activity);
		m_progressDialog.setCanceledOnTouchOutside(true);
		m_progressDialog.show();
	};
	
	
	/**
	 * init the close button
	 * @param closeImage: the image name that is set to the close button
	 */
	private static void initCloseButton(String closeImage){
		removeCloseButton();
		// A null or empty image name means no close button is shown.
		if(closeImage != null && closeImage.length() > 0){
			// 去掉asset path
			int slashIndex = closeImage.indexOf("/");
			// AssetManager paths are relative to the assets folder, so "assets/close.png" becomes
			// "close.png". Only a leading "assets" segment is stripped.
			if(slashIndex >= 0 && closeImage.substring(0, slashIndex).equals("assets")){	// is inner file in apk package's asset/ folder
				closeImage = closeImage.substring(slashIndex + 1);
			}
			
			if(m_closeButton == null)
				m_closeButton	= new ImageButton(m_activity);
			AssetManager assets = m_activity.getAssets();
			InputStream inputStream;
			try {
				DisplayMetrics dm = new DisplayMetrics();
				m_activity.getWindowManager().getDefaultDisplay().getMetrics(dm);	// current screen metrics
				
				inputStream = assets.open(closeImage);
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				
				double scaleWidth	= m_closeBtnWidth  / (double)bitmap.getWidth();
				double scaleHeight	= m_closeBtnHeight / (double)bitmap.getHeight();
				
				Display disp = m_activity.getWindowManager().getDefaultDisplay();
				int ww = disp.getWidth();
				int wh = disp.getHeight();

				// The button is scaled against a 960x640 design size. The smaller of the two
				// screen ratios is used, with a floor of 0.5.
				float desiredWidth = 960.0f;
				float desiredHeight = 640.0f;
				float scaleRatioX = ww / desiredWidth;
				float scaleRatioY = wh / desiredHeight;

				// Example: on 1280x720 the ratios are 1.333 and 1.125, so the factor is 1.125 and
				// a 40 px request with a 40 px image gives 45 px. On 320x240 the factor is 0.333,
				// which is raised to 0.5.
				float factor = scaleRatioX < scaleRatioY ? scaleRatioX:scaleRatioY;

				if( factor < 0.5f){ 
					factor = 0.5f;
				}
				

				// Create a matrix for the scaling and add the scaling data
				Matrix matrix = new Matrix();

				matrix.postScale((float)scaleWidth * factor, (float)scaleHeight * factor);
				
				// Create a new bitmap and convert it to a format understood by the ImageView
				Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				m_closeButton.setImageBitmap(scaledBitmap);
				m_closeButton.setPadding(0, 0, 0, 0);
				// The background is made transparent so that only the image shows.
				m_closeButton.getBackground().setAlpha(0);

				// place the button at the top right corner
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scaledBitmap.getWidth() , scaledBitmap.getHeight());
				
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE); 
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				m_closeButton.setLayoutParams(lp);
				
				if(m_closeButton.getParent() != null){
					((ViewGroup)m_closeButton.getParent()).removeView(m_closeButton);
				}
				
				// The button goes into outerContainer rather than webViewContainer, so it sits in
				// the corner outside the inset web area.
				outerContainer.addView(m_closeButton);
				m_closeButton.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						closeWebView();
						if(m_activity instanceof Cocos2dxActivity){
							((Cocos2dxActivity)m_activity).getGLSurfaceView().queueEvent(new Runnable() {
								public void run() {
									WZWebView.didCloseWebView();
								}
							});
						}
					}
				});
			} catch (IOException e) {
				// If the asset cannot be opened, the button object exists but is never added to a
				// layout.
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * open the web page using url 
	 * @param x: not used
	 * @param y: not used
	 * @param width: the width of the web view
	 * @param height: the height of the web view
	 * @param url: the web page url address
	 * @param closeImage: the image name that is set to the close button
	 * @param closeBtnWidth: the width of the close button
	 * @param closeBtnHeight: the height of the close button
	 */
	public static void openWebWithNetUrl(int x, int y, int width, int height, String url, String closeImage, int closeBtnWidth, int closeBtnHeight){
		// This may be called from any thread. The layout fields are set here on the caller's
		// thread, before the handler reads them.
		System.out.print("java: openWebWithNetUrl \n");
		System.out.printf("java: url=%s \n", url);
		initFrameLayout(x, y, width, height, closeBtnWidth, closeBtnHeight);
		m_closeImage = closeImage;
		Message msg = new Message();
		msg.what = MSG_LOAD_URL;
		msg.obj = url;
		m_handler.sendMessage(msg);
	}

	/**
	 * open the web page using local html filename
	 * @param x: not used
	 * @param y: not used
	 * @param width: the width of the web view
	 * @param height: the height of the web view
	 * @param filename: the html file name
	 * @param closeImage: the image name that is set to the close button
	 * @param closeBtnWidth: the width of the close button
	 * @param closeBtnHeight: the height of the close button
	 */
	public static void openWebWithLocalFile(int x, int y, int width, int height, String filename, String closeImage, int closeBtnWidth, int closeBtnHeight){
		System.out.print("java: openWebWithLocalFile \n");
		System.out.printf("java: filename=%s \n", filename);
		initFrameLayout(x, y, width, height, closeBtnWidth, closeBtnHeight);
		m_closeImage = closeImage;
		Message msg = new Message();
		msg.what = MSG_LOAD_DATA;
		msg.obj = filename;
		m_handler.sendMessage(msg);
	}

	/**
	 * close the web page
	 */
	public static void closeWebView(){
		System.out.print("java: closeWebView \n");
		Message msg = new Message();
		msg.what = MSG_CLOSE;
		m_handler.sendMessage(msg);
	}

	/**
	 * 显示或隐藏webview
	 * @param b true to show
	 */
	public static void setVisible(boolean b) {
		System.out.print("java: setVisible \n");
		Message msg = new Message();
		msg.what = MSG_VISIBLE;
		msg.obj = b;
		m_handler.sendMessage(msg);
		
	}
	
	/**
	 * set web page scale to fit the view
	 * @param b true to scale the page to fit
	 */
	public static void setScalesPageToFit(boolean b){
		// With no WebView shown, the flag only applies to the next one that initWebView creates.
		// A shown WebView is changed on the handler's thread, as all other view work is.
		m_pageIsFit = b;
		m_handler.post(new Runnable() {
			public void run() {
				if(m_webView != null){
					m_webView.getSettings().setLoadWithOverviewMode(m_pageIsFit);		// scales web content to fit the view
					m_webView.getSettings().setUseWideViewPort(m_pageIsFit);
				}
			}
		});
	}

	/**
	 * The asset is read as text with the platform charset. Every line, including the last, ends in
	 * '\n'. A read error stops the loop silently and returns what was read so far.
	 */
	private static String getFileContent(String filename){
		InputStream fis;
		try {
			fis = m_activity.getAssets().open(filename);
		} catch (IOException e) {
			e.printStackTrace();
			return e.getMessage();
		}

		StringBuffer sb = new StringBuffer();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			String line;
			while (( line=reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
			reader.close();
		} catch (IOException ex)  {
		} 
		return sb.toString();
	}
	

}
