package com.solteria.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.solteria.EhomeActivity;
import com.solteria.R;

/**
 * Shows one camera's page. The extras are src (a bare IP, ip:port or a URL), and adminname and
 * adminpwd, which answer the camera's HTTP authentication.
 */
public class Monitor_webcam extends Activity implements View.OnClickListener {

	private WebView mWebView;
	private EditText mUrl;
	/**
	 * Empty defaults stay in use when the intent carries no extras.
	 */
	private String adminName = "";
	private String adminPwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.monitor_webcam);

		Bundle extras = getIntent().getExtras();
		String src = "";
		if (extras != null) {
			src = extras.getString("src", "").trim();
			adminName = extras.getString("adminname", "");
			adminPwd = extras.getString("adminpwd", "");
		}
		if (!src.contains("://")) {
			src = "http://" + src;
		}

		mUrl = (EditText) findViewById(R.id.weburl);
		mUrl.setText(src);
		mWebView = (WebView) findViewById(R.id.monitor_webcam);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The answer is the same pair for every host and realm the page asks about.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
					String host, String realm) {
				handler.proceed(adminName, adminPwd);
			}
		});
		findViewById(R.id.btn_go).setOnClickListener(this);
		findViewById(R.id.webcam_goback).setOnClickListener(this);
		findViewById(R.id.webcam_gohome).setOnClickListener(this);
		mWebView.loadUrl(src);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_go:
			// The field's text is loaded exactly as typed, without the scheme check onCreate
			// applies.
			mWebView.loadUrl(mUrl.getText().toString());
			break;
		case R.id.webcam_goback:
			finish();
			break;
		case R.id.webcam_gohome:
			Intent intent = new Intent(this, EhomeActivity.class);
			// With CLEAR_TOP, an EhomeActivity already in the back stack comes forward and the
			// screens above it close, rather than a new copy being stacked; this screen then
			// finishes as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.stopLoading();
		mWebView.destroy();
		super.onDestroy();
	}
}
