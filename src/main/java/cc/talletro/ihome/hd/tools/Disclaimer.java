/*
 * Shows a disclaimer page in a non-cancelable dialog with agree and disagree buttons. The
 * constructor builds a WebView inside a padded layout and creates the dialog around it.
 * showDisclaimerDialog loads a bundled HTML asset into the view and shows the dialog a second
 * later, and the buttons report the choice through the optional listener.
 */
package cc.talletro.ihome.hd.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cc.talletro.ihome.hd.R;
import cc.talletro.ihome.hd.utils.LanguageUtil;

import com.ixlerio.customview.ui.CustomDialog;
import com.ixlerio.customview.ui.ScreenSize;

public class Disclaimer {

	private static final String LOCAL_ZH_CN = "disclaimer_zh_cn.html";
	private static final String LOCAL_EN = "disclaimer_en_us.html";

	/**
	 * Evaluated once at class load, so the English or Chinese page stays fixed for the life of the
	 * process even if the language changes later.
	 */
	private static final String LOAD_URL_LANG = LanguageUtil.isEnglish() ? LOCAL_EN : LOCAL_ZH_CN;
	private static final String LOAD_URL_LOCAL = "file:///android_asset/" + LOAD_URL_LANG;

	private final Context mContext;
	private WebView mWebView;
	private LinearLayout mWebViewLayout;

	private CustomDialog mDialog;
	private OnDisclaimerChooseListener mListener;

	public Disclaimer(Context context) {
		this.mContext = context;
		initUi();
		createDialog();
	}

	private void initUi() {
		mWebView = new WebView(mContext);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setWebViewClient(new WLWebClicent());

		// Fills the width and takes two thirds of the screen height, with weight 1.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ScreenSize.screenHeight * 2 / 3, 1);
		mWebViewLayout = new LinearLayout(mContext);
		mWebViewLayout.addView(mWebView, lp);
		mWebViewLayout.setPadding(5, 0, 5, 0);
	}

	private void createDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext)
				.setTitle(R.string.login_title_disclaimer)
				.setPositiveButton(R.string.login_btn_agree, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no listener set, the buttons report nothing and only the dialog's
						// own auto-dismissal happens.
						if (mListener != null) {
							mListener.onAgreeDisclaimer();
						}
					}
				})
				.setNegativeButton(R.string.login_btn_disagree, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onDisagreeDisclaimer();
						}
					}
				})
				.setContentView(mWebViewLayout)
				.setAutoDismiss(true);
		mDialog = builder.create(false, false);
		// Cancelling is turned off, so the choice has to be made with one of the two buttons.
		mDialog.setCancelable(false);
	}

	public void setOnDisclaimerChooseListener(OnDisclaimerChooseListener listener) {
		this.mListener = listener;
	}

	public void showDisclaimerDialog() {
		loadUrl(mWebView, LOAD_URL_LOCAL);
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one. The dialog appears 1000 ms after the page load starts, and each call shows
		// it again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mDialog.show();
			}
		}, 1000);
	}

	private class WLWebClicent extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			loadUrl(view, url);
			return true;
		}
	}

	private void loadUrl(WebView view, String url) {
		view.loadUrl(url);
	}

	public interface OnDisclaimerChooseListener {

		public void onAgreeDisclaimer();

		public void onDisagreeDisclaimer();
	}
}
