package com.zalderel.hsc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalderel.hsc.R;
import com.zalderel.hsc.base.ApiResult;
import com.zalderel.hsc.base.BaseAct;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class SampleHelpAct extends BaseAct implements OnClickListener{
	private WebView helpWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sample_help_activity);
		((ImageButton)findViewById(R.id.ib_back)).setOnClickListener(SampleHelpAct.this);
		((TextView)findViewById(R.id.tv_head_title)).setText(getResources().getString(R.string.sample_help));
		helpWebView = (WebView)findViewById(R.id.sample_help_web_view);
		helpWebView.setWebViewClient(new WebViewClient() { 
			@Override 
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				// Returning true after loading the URL here keeps navigation in this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true; 
			} 
		});
		Intent intent = getIntent();
		// Without the extra, nothing loads and the page stays blank.
		if(intent != null && (intent.getStringExtra("url") != null))
			helpWebView.loadUrl("http://"+intent.getStringExtra("url"));
	}
	@Override
	public void response(ApiResult ar) {

	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);

		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}
	}
}
