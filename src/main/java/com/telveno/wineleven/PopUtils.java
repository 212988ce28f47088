/*
 * Shows a web page in a centred popup whose background and buttons are scaled to the screen. The
 * constructor measures the screen, derives one scale factor from the width of le_back_panel1, and
 * computes the popup's pixel size; every later drawable, margin and size reuses that factor.
 * showWebView builds the view, wires the back and exit buttons to the popup currently held in
 * mPop, and shows it over the activity window. The Context must be an Activity.
 */
package com.telveno.wineleven;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout.LayoutParams;

import com.telveno.wineleven.baidu.R;

@SuppressLint("NewApi")
public class PopUtils {
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private Context mContext = null;
	/**
	 * Screen width divided by the bitmap width of le_back_panel1; 0 means it has not been computed
	 * yet.
	 */
	private float mBitmapScale = 0.0f;

	private final static int POP_BKG_WIDTH_DEFAULT = 604;     //单位 dp
	private final static int POP_BKG_HEIGHT_DEFAULT = 874;    //单位 dp
	private int mPopBkgWidth;                                 //单位 dp
	private int mPopBkgHeight;                                //单位 dp
	private int mPopScreenWidth;                              //单位 物理像素
	private int mPopScreenHeight;                             //单位 物理像素

	private PopupWindow mPop = null;

	public PopUtils(Context ct) {
		// The context is cast to Activity in init() and showWebView(), so any other Context fails
		// with ClassCastException.
		mContext = ct;
		init();
	}

	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		Log.e("--", "(" + mScreenWidth + "," + mScreenHeight + ")");
		initBitmapScale();
		// Passing 0,0 selects the default 604x874 dp size. This must follow initBitmapScale()
		// because the size is multiplied by the scale.
		initPopViewSize(0, 0);
	}
	private void initBitmapScale() {
		//暂时由背景图的宽的缩放比例，决定全体的缩放比例。
		Drawable d = mContext.getResources().getDrawable(
				R.drawable.le_back_panel1);
		Bitmap b = drawableToBitmap(d);

		int w = b.getWidth();

		if (mBitmapScale <= 0) {
			// For example, a 1080-pixel-wide screen and a 540-pixel-wide panel bitmap give a scale
			// of 2.0. The guard keeps the first value computed.
			mBitmapScale = (float) mScreenWidth / w;
			Log.e("initBitmapScale", "initBitmapScale---scale--:" + mBitmapScale);
		}
	}
	private Drawable formatDrawable(int drawableId) {
		Drawable d = mContext.getResources().getDrawable(drawableId);
		Bitmap b = drawableToBitmap(d);

		int w = b.getWidth();
		int h = b.getHeight();

		// Computes the scale if it is still 0, so every drawable uses the same factor as the popup
		// size.
		if (mBitmapScale <= 0) {
			initBitmapScale();
		}

		Matrix m = new Matrix();
		m.postScale(mBitmapScale, mBitmapScale);
		Bitmap resizebmp = Bitmap.createBitmap(b, 0, 0, w, h, m, false);
		Drawable newd = new BitmapDrawable(mContext.getResources(), resizebmp);
		return newd;
	}

	/**
	 * drawable转成bitmap
	 */
	private static Bitmap drawableToBitmap(Drawable drawable) {
		// Draws at the intrinsic size, so the drawable must report a positive width and height, as
		// bitmap resources do.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		// Opaque drawables use RGB_565, half the memory of ARGB_8888, since they need no alpha.
		Bitmap bitmap = Bitmap
				.createBitmap(
						width,
						height,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);

		return bitmap;
	}

	private int dp2Px(float dp) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5,
		// then 23.0, stored as 23.
		return (int) (dp * scale + 0.5f);
	}

	public void initPopViewSize(int width, int height) {
		// Both values must be non-zero to be used; if either is 0, the defaults apply to both.
		if (width != 0 && height != 0) {
			mPopBkgWidth = width;
			mPopBkgHeight = height;
		} else {
			mPopBkgWidth = POP_BKG_WIDTH_DEFAULT;
			mPopBkgHeight = POP_BKG_HEIGHT_DEFAULT;
		}
		// For example, scale 2.0 and density 3 turn 604 dp into 1812 px, and then into 3624 px of
		// popup width.
		mPopScreenWidth = (int) (mBitmapScale * dp2Px(mPopBkgWidth));
		mPopScreenHeight = (int) (mBitmapScale * dp2Px(mPopBkgHeight));
	}
	public void showWebView(String url) {
		View popview = LayoutInflater.from(mContext).inflate(
				R.layout.le_webview1, null);
		popview.setFocusable(true);
		popview.setFocusableInTouchMode(true);

		WebView web = popview.findViewById(R.id.web1_webview);
		ImageButton webBack = popview
				.findViewById(R.id.web1_back);
		ImageButton webExit = popview
				.findViewById(R.id.web1_exit);

		LayoutParams poplp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popview.setBackground(formatDrawable(R.drawable.le_web_bkg1));
		popview.setLayoutParams(poplp);

		// back set
		StateListDrawable drawBack = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so the pressed and selected
		// images are listed before the unpressed fallback.
		drawBack.addState(new int[] { android.R.attr.state_pressed },
				formatDrawable(R.drawable.le_back_bt1_2t));
		drawBack.addState(new int[] { android.R.attr.state_selected },
				formatDrawable(R.drawable.le_back_bt1_2t));
		drawBack.addState(new int[] { -android.R.attr.state_pressed,
				-33685821 }, formatDrawable(R.drawable.le_back_bt1_1t));
		webBack.setBackground(drawBack);

		// exit set
		StateListDrawable drawExit = new StateListDrawable();
		drawExit.addState(new int[] { android.R.attr.state_pressed },
				formatDrawable(R.drawable.le_exit_bt1_2t));
		drawExit.addState(new int[] { android.R.attr.state_selected },
				formatDrawable(R.drawable.le_exit_bt1_2t));
		drawExit.addState(new int[] { -android.R.attr.state_pressed,
				-33685821 }, formatDrawable(R.drawable.le_exit_bt1_1t));
		webExit.setBackground(drawExit);

		webBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener reads the WebView back out of the popup's content, so it acts on
				// whichever popup mPop holds now. When there is no history, the popup is closed
				// instead.
				if (mPop != null && mPop.isShowing()) {
					View vv = mPop.getContentView();
					WebView webview = vv
							.findViewById(R.id.web1_webview);
					if (webview.canGoBack())
						webview.goBack();
					else
						mPop.dismiss();
				}

			}
		});
		webExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPop != null && mPop.isShowing())
					mPop.dismiss();
			}
		});

		// web set
		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Leaves 92 dp at the top and 20 dp on the other sides, scaled the same way as the popup
		// size.
		layoutParam.setMargins((int) (mBitmapScale * dp2Px(20)),
				(int) (mBitmapScale * dp2Px(92)),
				(int) (mBitmapScale * dp2Px(20)),
				(int) (mBitmapScale * dp2Px(20)));
		web.setLayoutParams(layoutParam);

		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		// 设置支持自适应屏幕方式
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		// 设置支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setLightTouchEnabled(true);
		web.setHapticFeedbackEnabled(true);

		// 设置缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		web.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView instead of being handed to another
				// app.
				view.loadUrl(url);
				return true;
			}
		});

		web.loadUrl(url);

		// Each call creates a new popup and replaces mPop; an earlier popup that is still showing
		// is not dismissed here.
		mPop = new PopupWindow(popview, mPopScreenWidth, mPopScreenHeight);
		mPop.setFocusable(true);
		// Focusable lets the popup take key input, and touches outside it do not dismiss it.
		mPop.setOutsideTouchable(false);
		mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}
}
