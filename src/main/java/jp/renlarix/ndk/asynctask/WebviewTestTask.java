/*
 * Opens a URL through SnwNdkView.SnwWebView with an empty option map, calling it directly from the
 * AsyncTask worker thread instead of posting to the main looper.
 */
package jp.renlarix.ndk.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.HashMap;

import jp.renlarix.ndk.webview.SnwNdkView;

public class WebviewTestTask extends AsyncTask<Void, Void,Void>{

	private Activity context;
	private String url;
	//コンストラクタ
	public WebviewTestTask(Activity _context, String _url) {
		context = _context;
		url = _url;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
			HashMap<String, String> options = new HashMap<String, String>();
			SnwNdkView.SnwWebView(context, url, options);
			return null;
	}
}
