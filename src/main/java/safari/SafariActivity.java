/*
 * Shows a web page in a Tencent SDK WebView with a title bar and a progress strip. onCreate sets
 * the layout, then initViews reads the title extra and configures the web settings, initListener
 * attaches the page and progress callbacks, and initData loads the url extra last, so both clients
 * are in place before loading starts. When no title is passed, the page's own title fills the bar
 * once loading finishes.
 */
package safari;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.e7hr.www.E7HRS.R;

import tools.util.SystemUtils;

public class SafariActivity extends BaseActivity implements BaseImplements {

	private TextView title;
	private WebView webView;
	private String url;
	private View progress_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safari_layout);
		initBackLayout();
		initViews();
		initListener();
		initData();
	}

	@Override
	public void initViews() {
		this.title = (TextView) findViewById(R.id.title);
		this.progress_view = (View) findViewById(R.id.progress_view);
		this.webView = (WebView) findViewById(R.id.webView);
		// 标题部分#####################################################
		String mTitle = getIntent().getExtras().getString("title");
		if (!TextUtils.isEmpty(mTitle)) {
			this.title.setText(mTitle);
		} else {
			// An empty title is set explicitly so the emptiness check in onPageFinished later
			// picks up the page title.
			this.title.setText("");
		}

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);// 可以读取加载本地缓存
		webSettings.setDomStorageEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

	}

	@Override
	public void initListener() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					// Fills the bar only when no title came with the intent, so a passed title is
					// never overwritten.
					if (TextUtils.isEmpty(title.getText().toString())) {
						title.setText(webView.getTitle());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) { // 载入进度改变而触发
				// The strip hides at 100 percent; below that its width is the same share of
				// ScreenWidth, e.g. 40 with a width of 1080 gives 40 * 1080 / 100 = 432 px,
				// multiplied before dividing so integer division doesn't round the share to zero.
				if (newProgress == 100) {
					progress_view.setVisibility(View.GONE);
				} else {
					progress_view.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
							newProgress * ScreenWidth / 100,
							progress_view.getLayoutParams().height);
					linearParams.alignWithParent = true;
					// Puts the strip's top 5 px above the 50dp mark, with 50dp converted to pixels
					// for this screen.
					linearParams.topMargin = SystemUtils.dip2px(SafariActivity.this, 50) - 5;
					progress_view.setLayoutParams(linearParams);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	public void initData() {
		url = getIntent().getExtras().getString("url");
		webView.loadUrl(url);
	}

}
