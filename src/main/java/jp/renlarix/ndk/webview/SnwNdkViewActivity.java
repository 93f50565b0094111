package jp.renlarix.ndk.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.renlarix.ndk.SnwNdkActivityBase;
import jp.renlarix.ndk.SnwNdkNativeConnector;
import jp.renlarix.ndk.SnwNdkValue;
import jp.renlarix.ndk.common.SnwNdkLog;
import jp.renlarix.ndk.payment.SnwNdkPaymentActivity;

import org.json.JSONObject;

/**
 * WebView を表示する Activity.<br>
 * WebView でユーザーに表示する URL は信頼できるドメインとそうでないドメインとを分けて表示する.<br>
 */
public class SnwNdkViewActivity extends SnwNdkActivityBase
{
	public class SnwNdkWebViewClient extends WebViewClient
	{
		protected SnwNdkWebViewClient()
		{
		}

		@Override
		public void onPageFinished( WebView view , String url )
		{
			super.onPageFinished( view , url );
			// Hides the spinner shown in onCreate whenever a page finishes loading.
			dialog.dismiss();
		}

		@Override
		public void onReceivedError( WebView view , int errorCode , String description , String failingUrl )
		{
			SnwNdkLog.d( "############# SnwNdkViewActivity$WebViewClient#onReceivedError #############" );
			// Any load error closes the screen first, then reports the WebView error code and text
			// to the native side.
			finishWebView();
			SnwNdkNativeConnector.getInstance().callWebViewErrorCallback( errorCode , description );
		}

		@Override
		public void onReceivedSslError( WebView view , final android.webkit.SslErrorHandler handler , SslError error )
		{
			SnwNdkLog.w( "### onReceivedSslError ###" );
			// The base WebViewClient cancels the request through handler, so the page never loads;
			// the screen is then closed and the error is reported with code -1.
			super.onReceivedSslError( view , handler , error );
			finishWebView();
			SnwNdkLog.e( "ssl verification error." );
			SnwNdkNativeConnector.getInstance().callWebViewErrorCallback( -1 , "ssl verification error." );
		}

		@Override
		public boolean shouldOverrideUrlLoading( WebView view , String url )
		{
			SnwNdkLog.d( "shouldOverrideUrlLoading : " + url );

			final SnwNdkNativeConnector connector = SnwNdkNativeConnector.getInstance();
			final SnwNdkValue value = SnwNdkValue.getInstance();

			// Returning false lets the WebView load the URL itself; every path that returns true
			// has handled the URL here. Non-app URLs split into web links and other schemes.
			if( url.startsWith( "app://" ) == false )
			{
				if( url.startsWith( "http:" ) || url.startsWith( "https:" ) )
				{
					boolean isTrusted = SnwNdkViewActivity.isTrustedDomain( url );
					// The force-untrusted extra is a one-shot flag on this screen's intent. The
					// SNS login branch below sets it so that the next web link opens in the
					// untrusted screen even when its domain is trusted.
					boolean isForceUntrustedFlg = getIntent().getBooleanExtra( INTENT_KEY_FORCE_UNTRUSTED , false );
					// With no untrusted screen open, a new one is started. The flag is cleared
					// here first and passed in the new intent, so the new screen itself starts in
					// untrusted mode.
					if( ( isForceUntrustedFlg == true || isTrusted == false ) && untrustedActivity == null )
					{
						getIntent().putExtra( INTENT_KEY_FORCE_UNTRUSTED , false );
						Intent intent = new Intent( getApplicationContext() , SnwNdkPaymentActivity.class );
						intent.putExtra( "url" , url );
						intent.putExtra( INTENT_KEY_FORCE_UNTRUSTED , isForceUntrustedFlg );
						startActivity( intent );
					}
					else if( isForceUntrustedFlg == true || isTrusted == false )
					{
						// 信頼できないページは既存の信頼できない画面で読み込む
						untrustedActivity.load( url , new HashMap() );
					}
					else
					{
						// A trusted link without the force flag stays in this WebView.
						return false;
					}
				}
				else
				{
					// Schemes other than http, https and app go to whatever app handles
					// ACTION_VIEW, and this screen closes. If no app handles the URL, only the
					// error is logged and the screen stays open.
					Uri uri = Uri.parse( url );
					Intent intent = new Intent( Intent.ACTION_VIEW , uri );
					try
					{
						isAuthlink = false;
						startActivity( intent );
						finish();
					}
					catch( android.content.ActivityNotFoundException e )
					{
						SnwNdkLog.e( e.getMessage() );
					}
				}
			}
			else if( url.startsWith( APP_AUTH_CALLBACK ) )
			{
				Uri uri = Uri.parse( url );
				String cancel = uri.getQueryParameter( "cancel" );
				// Any "cancel" query parameter counts as cancellation, whatever its value.
				if( cancel != null )
				{
					connector.cancelAuthCode();
					return finishWebView();
				}

				String authCode = uri.getQueryParameter( KEY_AUTHORIZED_CODE );
				if( authCode != null )
				{
					SnwNdkLog.d( "認可コード取得完了" );
					// The code is stored in SnwNdkValue at once, while passing it to the connector
					// runs on an AsyncTask worker thread. The screen closes without waiting for
					// that task.
					value.setAuthCode( authCode );

					new AsyncTask<String , Void , Void>()
					{
						protected Void doInBackground( String ... code )
						{
							connector.setAuthCode( SnwNdkViewActivity.this , code[ 0 ] );
							return null;
						};
					}.execute( authCode );
				}
				return finishWebView();
			}
			else if( url.startsWith( APP_LOGIN_CALLBACK ) )
			{
				Uri uri = Uri.parse( url );
				String cancel = uri.getQueryParameter( "cancel" );
				if( cancel != null )
				{
					SnwNdkLog.d( "user canceled" );
					connector.callLoginCallback( getBaseContext() , false );
					return finishWebView();
				}

				String identCode = uri.getQueryParameter( KEY_IDENT_CODE );
				String secretKey = uri.getQueryParameter( KEY_SECRET_KEY );

				// Login succeeds only when both ident_code and secret_key are present; if either
				// is missing, failure is reported and the screen closes.
				if( identCode == null || secretKey == null )
				{
					connector.callLoginCallback( getBaseContext() , false );
					return finishWebView();
				}
				else
				{
					SnwNdkLog.d( "login successful. identCode=" + identCode );
					value.setIdentCode( identCode );
					value.setSecretKey( secretKey );
					connector.callLoginCallback( getBaseContext() , true );

					String redirect_url = uri.getQueryParameter( "redirect_url" );
					// With a redirect_url the screen stays open and loads it in this same WebView;
					// without one it closes.
					if( redirect_url != null )
					{
						view.loadUrl( redirect_url );
					}
					else
					{
						finishWebView();
					}
				}
			}
			else if( url.startsWith( "app://webview_close" ) )
			{
				return finishWebView();
			}
			else if( url.startsWith( APP_LOGOUT_CALLBACK ) )
			{
				// Drops the stored auth info before the logout callback runs and the screen
				// closes.
				SnwNdkValue.getInstance().removeAuthInfo();
				connector.callLogoutCallback( SnwNdkViewActivity.this , true );
				return finishWebView();
			}
			else if( url.startsWith( APP_BACKUP_CALLBACK ) )
			{
				Uri uri = Uri.parse( url );
				final String identCode = uri.getQueryParameter( KEY_IDENT_CODE );
				final String secretKey = uri.getQueryParameter( KEY_SECRET_KEY );
				// Empty strings count as missing here, unlike the login branch, which only checks
				// for null.
				if( identCode == null || identCode.length() == 0 || secretKey == null || secretKey.isEmpty() )
				{
					connector.callBackupCallback( SnwNdkViewActivity.this , false );
				}
				else
				{
					// Both values go to prepareBackup before the callback reports success; on
					// failure nothing is stored. The screen closes in both cases.
					value.prepareBackup( identCode , secretKey );
					connector.callBackupCallback( SnwNdkViewActivity.this , true );
				}
				return finishWebView();
			}
			else if( url.startsWith( APP_PUSHNOTIFY_CALLBACK ) )
			{
				SnwNdkLog.d( "pushnotify_callback called" );
				SnwNdkLog.d( String.format( Locale.getDefault() , "thread id : %d" , Thread.currentThread().getId() ) );
				Uri uri = Uri.parse( url );

				final String action = uri.getQueryParameter( KEY_ACTION );
				if( action == null )
				{
					SnwNdkLog.e( "no action given." );
					// With no action the URL is consumed and nothing else happens.
					return true;
				}

				if( action.equals( "on" ) == true )
				{
					// Turning push on needs Google Play services. If they are unavailable, a
					// recoverable problem shows the library's error dialog and any other problem
					// shows a toast; in both cases the page is not told the outcome.
					final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable( getBaseContext() );

					if( ConnectionResult.SUCCESS != resultCode )
					{
						if( GooglePlayServicesUtil.isUserRecoverableError( resultCode ) )
						{
							runOnUiThread( new Runnable()
							{
								public void run()
								{
									GooglePlayServicesUtil.getErrorDialog( resultCode , SnwNdkViewActivity.this , PLAY_SERVICES_RESOLUTION_REQUEST ).show();
								}
							} );
							SnwNdkLog.d( "New Google Play Service required." );
						}
						else
						{
							SnwNdkLog.d( "This device is not supported." );
							Toast.makeText( getBaseContext() , "お使いの端末ではPush通知を受け取ることができません" , Toast.LENGTH_LONG ).show();
						}
						return true;
					}
					else
					{
						// Captures the looper of the thread handling this URL so the background
						// task can post its result back to it. The WebView must be driven from
						// that thread, not from the worker.
						final android.os.Looper looper = android.os.Looper.myLooper();

						new AsyncTask<Void , Void , Void>()
						{
							@Override
							protected Void doInBackground( Void ... params )
							{
								SnwNdkLog.d( "AsyncTask for pushnotify_callback" );
								SnwNdkLog.d( String.format( Locale.getDefault() , "thread id : %d" , Thread.currentThread().getId() ) );
								try
								{
									String senderId = value.getSenderId();
									GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance( getBaseContext() );
									// register blocks on the network, which is why it runs inside
									// doInBackground.
									String registrationId = gcm.register( senderId );
									final boolean enabled = connector.callEnablePushNotification( getBaseContext() , registrationId );
									final String status = enabled ? "true" : "false";

									(new android.os.Handler( looper )).post( new Runnable()
									{
										@Override
										public void run()
										{
											SnwNdkLog.d( "evaluateJavaScript in AsyncTask" );
											SnwNdkLog.d( String.format( Locale.getDefault() , "thread id : %d" , Thread.currentThread().getId() ) );
											// Reports the outcome to the page, for example
											// pushSwitch("<appId>", true); when the connector
											// accepted the registration id.
											evaluateJavaScript( view , String.format( "pushSwitch(\"%s\", %s);" , SnwNdkValue.getInstance().getAppId() , status ) );
										}
									} );

								}
								catch( IOException e )
								{
									SnwNdkLog.e( "failed to register to GCM server." );
									SnwNdkLog.e( e.getMessage() );
									(new android.os.Handler( looper )).post( new Runnable()
									{
										@Override
										public void run()
										{
											// A registration failure reports false to the page,
											// again through the captured looper.
											evaluateJavaScript( view , String.format( "pushSwitch(\"%s\", false);" , value.getAppId() ) );
										}
									} );
								}
								return null;
							}
						}.execute();
					}
				}
				else if( action.equals( "off" ) == true )
				{
					// Turning push off clears the stored registration id and tells the page at
					// once, with no background work.
					value.storeRegistrationId( null );
					evaluateJavaScript( view , String.format( "pushSwitch(\"%s\", false);" , value.getAppId() ) );
				}
				else
				{
					SnwNdkLog.e( "invalid action." );
				}
			}
			else if( url.startsWith( APP_SNS_LOGIN_CALLBACK ) )
			{
				Uri snsCallbackUrl = Uri.parse( url );
				String redirectUrl = snsCallbackUrl.getQueryParameter( "url" );
				String queryParms = snsCallbackUrl.getQuery();
				StringBuilder sb = new StringBuilder( redirectUrl );
				String[] parms = queryParms.split( "&" );
				boolean isFirst = true;
				for( String parm : parms )
				{
					if( parm.startsWith( "url=" ) == false )
					{
						if( isFirst == true )
						{
							sb.append( "?" );
							isFirst = false;
						}
						else
						{
							sb.append( "&" );
						}
						sb.append( parm );
					}
				}
				String query = sb.toString();
				SnwNdkLog.d( "url : " + query );
				// Sets the one-shot flag so the next web link from the loaded page opens in the
				// untrusted screen.
				getIntent().putExtra( INTENT_KEY_FORCE_UNTRUSTED , true );
				view.loadUrl( query );
			}
			else if( url.startsWith( APP_RESIGN_CALLBACK ) )
			{
				connector.callRemoveAuthInfo();
				// Marks this screen so that callWebViewCloseCallback, reached through onDestroy,
				// sends the resign callback instead of the plain close callback.
				resignFlg = true;
				Uri resignCallbackUrl = Uri.parse( url );
				String redirectUrl = resignCallbackUrl.getQueryParameter( "redirect_url" );
				String queryParms = resignCallbackUrl.getQuery();
				StringBuilder sb = new StringBuilder( redirectUrl );
				String[] parms = queryParms.split( "&" );
				boolean isFirst = true;
				for( String parm : parms )
				{
					if( parm.startsWith( "redirect_url=" ) == false )
					{
						if( isFirst == true )
						{
							sb.append( "?" );
							isFirst = false;
						}
						else
						{
							sb.append( "&" );
						}
						sb.append( parm );
					}
				}
				String query = sb.toString();
				SnwNdkLog.d( "url : " + query );
				view.loadUrl( query );
			}
			else if( url.startsWith( APP_INVITE_CALLBACK ) )
			{
				SnwNdkLog.d( "invite callback" );
				Uri uri = Uri.parse( url );
				final String inviteId = uri.getQueryParameter( "inviteId" );
				final String code = uri.getQueryParameter( "code" );
				final String msg = uri.getQueryParameter( "detail" );
				// Success depends only on inviteId being present; code and detail are passed
				// through as given, possibly null.
				boolean isSuccess = inviteId != null;
				connector.callInviteCallback( getBaseContext() , isSuccess , inviteId , code , msg );
				return finishWebView();
			}
			else if( url.startsWith( APP_RETRY_CALLBACK ) )
			{
				final Uri uri = Uri.parse( url );
				final String urlParam = uri.getQueryParameter( "url" );

				if( urlParam != null )
				{
					// Session cookies are dropped before fresh headers are built and the page is
					// reloaded. If no "url" parameter is given, nothing happens and the URL is
					// simply consumed.
					CookieManager.getInstance().removeSessionCookie();

					new AsyncTask<Void , Void , Map>()
					{
						@Override
						protected Map doInBackground( Void ... arg )
						{
							// createHeader runs on the worker thread; a null result means the
							// headers could not be built.
							return createHeader();
						}

						@Override
						protected void onPostExecute( Map header )
						{
							if( header != null )
							{
								StringBuilder sb = new StringBuilder( urlParam );
									String query = uri.getQuery();
									boolean isFirst = !urlParam.contains("?");
									String[] parms = query.split( "&" );
									for( String parm : parms )
									{
										if( parm.startsWith( "url=" ) == false )
										{
											if( isFirst == true )
											{
												isFirst = false;
												sb.append( "?" );
											}
											else
											{
												sb.append( "&" );
											}
											sb.append( parm );
										}
									}
									String retryUrl = sb.toString();
									SnwNdkLog.d( "retry url : " + retryUrl );
									SnwNdkLog.d( "header : " + new JSONObject( header ) );
									// onPostExecute runs on the UI thread, so the WebView can be
									// driven here with the rebuilt URL and the new headers.
									view.loadUrl( retryUrl , header );
							}
							else
							{
								// ヘッダの取得に失敗した場合
								connector.callWebViewErrorCallback( -1 , "failed to get accessToken." );
								// A header failure reports -1 and closes both the trusted and the
								// untrusted screen.
								closeAll();
							}
						};
					}.execute();
				}
			}
			// 上記以外の時は、導線終了とする.
			else
			{
				Uri uri = Uri.parse( url );

				String redirect_url = uri.getQueryParameter( "redirect_url" );
				if( redirect_url != null )
				{
					view.loadUrl( redirect_url );
				}
				else
				{
					finishWebView();
				}
			}
			// Every branch that reaches this point has handled the URL itself, so the WebView must
			// not load it.
			return true;
		};
	}

	/**
	 * intentのキー項目 ： 強制的に信頼できないドメインとして処理
	 */
	public static final String INTENT_KEY_FORCE_UNTRUSTED = "isForceUntrustedDomain";

	public static final String COMMON_SETTING_TRUSTED_DOMAIN = "trusted_domain";

	/**
	 * Spinner shown from onCreate until a page finishes, a chooser returns or the screen is
	 * destroyed.
	 */
	public ProgressDialog dialog;

	/**
	 * Request code given to the Play services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String APP_AUTH_CALLBACK = "app://authcode_callback";
	private static final String APP_LOGIN_CALLBACK = "app://login_callback";
	public static final String APP_LOGOUT_CALLBACK = "app://logout_callback";
	public static final String APP_BACKUP_CALLBACK = "app://backup_callback";
	public static final String APP_PUSHNOTIFY_CALLBACK = "app://pushnotify_callback";
	public static final String APP_SNS_LOGIN_CALLBACK = "app://sns_login_callback";
	public static final String APP_RESIGN_CALLBACK = "app://resign_callback";
	public static final String APP_RETRY_CALLBACK = "app://retry_callback";
	public static final String APP_INVITE_CALLBACK = "app://invite_callback";

	private static final String KEY_ACTION = "action";
	private static final String KEY_IDENT_CODE = "ident_code";
	private static final String KEY_SECRET_KEY = "secret_key";
	private static final String KEY_AUTHORIZED_CODE = "authorized_code";

	/**
	 * Public static flag; the only change made in this class is setting it to false before an
	 * external ACTION_VIEW link opens.
	 */
	public static boolean isAuthlink = false;
	/**
	 * The last screen set up in each mode registers itself here. onDestroy clears a slot only if
	 * it still points at the screen being destroyed.
	 */
	protected static SnwNdkViewActivity untrustedActivity = null;
	protected static SnwNdkViewActivity trustedActivity = null;
	/**
	 * Last URL the untrusted client finished loading.
	 */
	protected String prevUrl = null;
	/**
	 * File URI the camera was told to write to; used when the chooser result carries no intent.
	 */
	protected Uri mPictureUri = null;
	/**
	 * Set by the resign callback URL; decides which native callback onDestroy sends.
	 */
	private boolean resignFlg = false;

	/**
	 * 指定の URL を指定して WebView 画面を表示する.<br>
	 *
	 * @param context
	 * @param url 表示する url
	 * @param header url にクエリパラメータとして付加する値
	 */
	public static void load( Activity context , String url , Map header )
	{
		SnwNdkNativeConnector.getInstance().isNetworkAvailable( context );
		if( ( header != null ) && !header.isEmpty() )
		{
			StringBuilder sb = new StringBuilder( "?" );

			boolean isFirst = true;
			Set<String> keys = header.keySet();
			for( String key : keys )
			{
				if( isFirst )
				{
					isFirst = false;
				}
				else
				{
					sb.append( "&" );
				}
				sb.append( String.format( "%s=%s" , key , header.get( key ) ) );
			}

			url += sb.toString();
		}

		Intent intent = new Intent( context , SnwNdkPaymentActivity.class );
		intent.putExtra( "url" , url );
		context.startActivity( intent );
	}

	public static void closeAll()
	{
		// Finishes whichever of the two registered screens exist; either or both slots may be
		// null.
		if( untrustedActivity != null )
		{
			untrustedActivity.finishWebView();
		}
		if( trustedActivity != null )
		{
			trustedActivity.finishWebView();
		}
	}


	public WebView webView = null;
	/**
	 * Pending file chooser callback from the page; set in openFileChooser, then answered once and
	 * cleared in onActivityResult.
	 */
	ValueCallback uploadUri = null;
	protected SnwNdkWebViewClient trustedClient = new SnwNdkWebViewClient();

	private static final int REQUEST_CODE_FILE_CHOOSE = 1002;
	private static final int REQUEST_CODE_FILE_CHOOSE_VIDEO = 1003;
	/**
	 * Handler of the close button shown in untrusted mode.
	 */
	private View.OnClickListener onClickCloseButton = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			finishWebView();
		}
	};

	/**
	 * WebViewClient for untrusted mode. It records prevUrl, closes on errors like the trusted
	 * client, and sends trusted URLs back to the trusted screen.
	 */
	protected WebViewClient untrustedClient = new WebViewClient()
	{
		@Override
		public void onPageFinished( WebView view , String url )
		{
			dialog.dismiss();
			prevUrl = url;
		}

		@Override
		public void onPageStarted( WebView view , String url , Bitmap favicon )
		{
			// The spinner is dismissed as soon as loading starts, not only when it ends.
			dialog.dismiss();
		}

		@Override
		public void onReceivedError( WebView view , int errorCode , String description , String failingUrl )
		{
			SnwNdkLog.d( "############# SnwNdkViewActivity$WebViewClient#onReceivedError #############" );
			finishWebView();
			SnwNdkNativeConnector.getInstance().callWebViewErrorCallback( errorCode , description );
		}


		@Override
		public void onReceivedSslError( WebView view , final android.webkit.SslErrorHandler handler , SslError error )
		{
			// As in the trusted client, the base class cancels the request.
			super.onReceivedSslError( view , handler , error );
			finishWebView();
			SnwNdkLog.e( "ssl verification error." );
			SnwNdkNativeConnector.getInstance().callWebViewErrorCallback( -1 , "ssl verification error." );
		}

		@Override
		public boolean shouldOverrideUrlLoading( WebView view , String url )
		{
			boolean isOverride = false;
			boolean isForceUntrustedFlg = getIntent().getBooleanExtra( INTENT_KEY_FORCE_UNTRUSTED , false );
			boolean isTrusted = SnwNdkViewActivity.isTrustedDomain( url );
			SnwNdkLog.d( "isForceUntrustedFlg : " + isForceUntrustedFlg + ", isTrusted : " + isTrusted );
			// A trusted URL without the force flag leaves the untrusted screen. It loads in the
			// registered trusted screen with no headers, or in a newly started screen, and this
			// one finishes in either case.
			if( isForceUntrustedFlg == false && isTrusted == true )
			{
				if( trustedActivity != null )
				{
					trustedActivity.load( url , null );
				}
				else
				{
					Intent intent = new Intent( getApplicationContext() , SnwNdkPaymentActivity.class );
					intent.putExtra( "url" , url );
					startActivity( intent );
				}
				finish();
				isOverride = true;
			}
			else if( isTrusted == false )
			{
				// 外部リンクを踏んだ後の後始末
				getIntent().putExtra( INTENT_KEY_FORCE_UNTRUSTED , false );

			}
			// True only when the URL was handed off. Untrusted URLs and forced trusted ones load
			// here, and an untrusted URL also clears the force flag, so a later trusted link
			// leaves this screen.
			return isOverride;
		};
	};

	final void evaluateJavaScript( WebView view , String js )
	{
		// Runs script by loading a javascript: URL, so pushSwitch(...); becomes
		// javascript:pushSwitch(...);.
		final String jscode = String.format( "javascript:%s" , js );
		SnwNdkLog.d( "evaluate JS code : " + jscode );
		view.loadUrl( jscode );
	}

	protected static boolean isTrustedDomain( String url )
	{
		boolean isTrusted;
		// Until an auth code is stored, every URL counts as trusted; after that the connector
		// decides.
		if( SnwNdkValue.getInstance().getAuthCode() != null )
		{
			isTrusted = SnwNdkNativeConnector.getInstance().isTrustedDomain( url );
		}
		else
		{
			isTrusted = true;
		}
		return isTrusted;
	}

	protected void callWebViewCloseCallback()
	{
		// resignFlg picks the resign callback over the close callback; onDestroy is the caller in
		// this class.
		if( resignFlg )
		{
			SnwNdkNativeConnector.getInstance().callResignCallback();
		}
		else
		{
			SnwNdkNativeConnector.getInstance().callWebViewCloseCallback();
		}
	}

	protected void load( String url , Map header )
	{
		// Loads into this screen's own WebView; the untrusted paths pass an empty or null header
		// map.
		webView.loadUrl( url , header );
	}

	@Override
	protected void onActivityResult( final int requestCode , final int resultCode , final Intent intent )
	{
		super.onActivityResult( requestCode , resultCode , intent );
		SnwNdkLog.d( SnwNdkViewActivity.class.getSimpleName() + "#onActivityResult" );
		SnwNdkLog.d( String.format( Locale.getDefault() , "requestCode : %d, resultCode : %d, intent : %s" , requestCode , resultCode , intent ) );


		// Both request codes are accepted, though openFileChooser only starts the chooser with
		// REQUEST_CODE_FILE_CHOOSE.
		if( ( requestCode == REQUEST_CODE_FILE_CHOOSE ) || requestCode == REQUEST_CODE_FILE_CHOOSE_VIDEO )
		{
			if( uploadUri == null )
			{
				SnwNdkLog.e( "ValueCallback parameter is null." );
			}
			else
			{
				Uri resultUri = null;

				// A cancel or failure still delivers null to the page below, which releases its
				// file input, and forgets the planned camera file.
				if( resultCode != Activity.RESULT_OK )
				{
					mPictureUri = null;
				}
				else
				{
					// A null result intent falls back to mPictureUri, the file the camera intent
					// was told to write; a picked file arrives in intent.getData(). Any result is
					// then passed to the media scanner.
					resultUri = intent == null ? mPictureUri : intent.getData();
					if( resultUri != null )
					{
						android.media.MediaScannerConnection.scanFile( this , new String[] { resultUri.getPath() } , new String[] { "image/*" , "video/*" } , null );
					}
				}

				uploadUri.onReceiveValue( resultUri );
				// Cleared so that a later result can't answer the same callback twice.
				uploadUri = null;
			}
		}

		// Dismissed on every result, including unrelated request codes.
		dialog.dismiss();
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		// Must be called before setContentView, which both modes call later.
		requestWindowFeature( Window.FEATURE_NO_TITLE );

		dialog = new ProgressDialog( this );
		dialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
		dialog.setMessage( "now loading..." );
		dialog.show();

		// The starting intent must carry extras with a "url" string; getExtras returns null
		// otherwise.
		Bundle extras = getIntent().getExtras();
		final String url = extras.getString( "url" );

		// Must run before either branch below, since it creates webView, picks the client and
		// registers this screen in a static slot. The branch repeats the same trust test.
		setupWebView();


		boolean isForceUntrustedFlg = getIntent().getBooleanExtra( INTENT_KEY_FORCE_UNTRUSTED , false );
		if( isForceUntrustedFlg == true || SnwNdkViewActivity.isTrustedDomain( url ) == false )
		{
			SnwNdkLog.d( "untrusted domain mode : " + url );

			LinearLayout layout = new LinearLayout( this );
			layout.setBackgroundColor( Color.WHITE );
			layout.setOrientation( LinearLayout.VERTICAL );
			setContentView( layout );
			Button closeBtn = new Button( this );
			closeBtn.setText( "close" );
			closeBtn.setTextColor( Color.BLACK );
			closeBtn.setOnClickListener( onClickCloseButton );
			layout.addView( closeBtn );
			layout.addView( webView );
			// Untrusted pages load with an empty header map, so no headers from createHeader are
			// sent.
			load( url , new HashMap() );
		}
		else
		{
			SnwNdkLog.d( "trusted domain mode : " + url );
			setContentView( webView );

			// Headers come from createHeader on a worker thread. The URL is kept in a field so
			// that onPostExecute, on the UI thread, can load it.
			new AsyncTask<String , Void , Map>()
			{
				private String url;

				@Override
				protected Map doInBackground( String ... url )
				{
					Map header = createHeader();
					this.url = url[ 0 ];
					return header;
				}

				@Override
				protected void onPostExecute( Map header )
				{
					if( header == null )
					{
						// ヘッダの取得に失敗した場合
						SnwNdkNativeConnector.getInstance().callWebViewErrorCallback( -1 , "failed to get accessToken." );
						// Same failure handling as the retry branch: report -1 and close both
						// screens.
						closeAll();
					}
					else
					{
						SnwNdkLog.d( "header : " + new JSONObject( header ) );
						load( url , header );
					}
				};
			}.execute( url );
		}
	}

	@Override
	protected void onDestroy()
	{
		if( dialog != null && dialog.isShowing() )
		{
			dialog.dismiss();
		}

		if( untrustedActivity == this )
		{
			untrustedActivity = null;
		}
		else if( trustedActivity == this )
		{
			trustedActivity = null;
		}

		// The close or resign callback fires only when this was the last registered screen and the
		// intent is not marked "is_authenticate". As in onCreate, getExtras must not be null here.
		if( trustedActivity == null && untrustedActivity == null && getIntent().getExtras().getBoolean( "is_authenticate" , false ) == false )
		{
			callWebViewCloseCallback();
		}
		super.onDestroy();
	}
	protected void setWebViewChromeClient( WebView webView )
	{
		// Chrome client that routes the page's file inputs to a system chooser offering a camera
		// or camcorder choice.
		webView.setWebChromeClient( new WebChromeClient()
		{
			@SuppressWarnings( "unused" )
			public void openFileChooser( ValueCallback uploadMsg )
			{
				// The one- and two-argument forms forward with "" for the missing arguments.
				openFileChooser( uploadMsg , "" , "" );
			}

			@SuppressWarnings( "unused" )
			public void openFileChooser( ValueCallback uploadMsg , String acceptType )
			{
				openFileChooser( uploadMsg , acceptType , "" );
			}

			public void openFileChooser( ValueCallback uploadMsg , String acceptType , String capture )
			{
				SnwNdkLog.d( "WebChromeClient#openFileChooser" );
				SnwNdkLog.d( "acceptType : " + acceptType );

				// Only one chooser can be pending; a new one replaces the earlier callback.
				uploadUri = uploadMsg;

				// "video/*" が指定されてた時、動画選択、ビデオ撮影モード
				boolean isImageMode = true;
				// Any accept type containing "video" switches to video mode; null or other types
				// give image mode.
				if( acceptType != null && acceptType.contains( "video" ) )
				{
					isImageMode = false;
				}

				// 選択する「コンテントのタイプ」
				Intent contentSelectionIntent;
				// OSバージョンに合わせて、選択インテントの作成
				if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT )
				{
					// Before KitKat ACTION_GET_CONTENT is used; from KitKat on,
					// ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE.
					contentSelectionIntent = new Intent( Intent.ACTION_GET_CONTENT );
				}
				else
				{
					contentSelectionIntent = new Intent( Intent.ACTION_OPEN_DOCUMENT );
					contentSelectionIntent.addCategory( Intent.CATEGORY_OPENABLE );
				}
				contentSelectionIntent.setType( ( isImageMode == true ) ? "image/*" : "video/*" );

				// カメラ、カムコーダ起動のインテント作成
				Intent captureIntent;
				if( isImageMode == true )
				{
					File imagePath = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM );
					// The photo file is named by the current time in milliseconds, with no
					// extension, in the public DCIM directory. Its URI is kept for
					// onActivityResult.
					String filename = String.valueOf( System.currentTimeMillis() );
					SnwNdkLog.d( "image filename : " + filename );
					File targetFile = new File( imagePath , filename );
					mPictureUri = Uri.fromFile( targetFile );

					captureIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
						captureIntent.putExtra( MediaStore.EXTRA_OUTPUT , mPictureUri );
				}
				else
				{
					// No output location is set for video capture, so its result arrives through
					// the result intent.
					captureIntent = new Intent( MediaStore.ACTION_VIDEO_CAPTURE );
				}

				// 選択肢（選択アプリ）の作成
				String targetText = ( isImageMode == true ) ? "画像" : "動画";

				Intent destIntent = Intent.createChooser( contentSelectionIntent , targetText + "を選択" );
				// The capture intent is offered as an extra choice in the same chooser, and the
				// result returns with REQUEST_CODE_FILE_CHOOSE in both modes.
				destIntent.putExtra( Intent.EXTRA_INITIAL_INTENTS , new Intent[] { captureIntent } );

				startActivityForResult( destIntent , REQUEST_CODE_FILE_CHOOSE );
			}

			// Android 5.0 以降はこちらが呼ばれ、選択結果を配列で返す
			@Override
			public boolean onShowFileChooser( WebView view , final ValueCallback<Uri[]> filePathCallback , FileChooserParams fileChooserParams )
			{
				// Adapts the array callback to the single-Uri path: null stays null and one URI
				// becomes a one-element array. Accept types are joined with commas, so
				// ["image/png","video/mp4"] gives "image/png,video/mp4", which selects video mode.
				openFileChooser( new ValueCallback<Uri>()
				{
					@Override
					public void onReceiveValue( Uri uri )
					{
						filePathCallback.onReceiveValue( uri == null ? null : new Uri[] { uri } );
					}
				} , android.text.TextUtils.join( "," , fileChooserParams.getAcceptTypes() ) , "" );
				// Returning true tells the WebView that this client handles the chooser and will
				// call filePathCallback.
				return true;
			}
		} );

	}



	/**
	 * 通常, わたしたちが使う WebView を作成する.<br>
	 * 必要ならば,ここでユーザ独自の WebView をセットアップする.
	 */
	protected void setupWebView()
	{
		SnwNdkLog.d( "setupWebView for NormalView" );
		// Trust is decided from the same intent extras as in onCreate. Trusted mode gets
		// trustedClient and registers this screen in trustedActivity; otherwise it gets
		// untrustedClient and untrustedActivity.
		webView = new WebView( this );
		// JavaScript must be on for the javascript: URLs sent by evaluateJavaScript to run.
		webView.getSettings().setJavaScriptEnabled( true );
		webView.getSettings().setUseWideViewPort( true );
		webView.getSettings().setLoadWithOverviewMode( true );
		webView.getSettings().setBuiltInZoomControls( false );
		setWebViewChromeClient(webView);

		boolean isForceFlg = getIntent().getBooleanExtra( INTENT_KEY_FORCE_UNTRUSTED , false );
		Bundle extras = getIntent().getExtras();
		final String url = extras.getString( "url" );
		if ( isForceFlg == false && SnwNdkViewActivity.isTrustedDomain( url ) )
		{
			webView.setWebViewClient( trustedClient );
			trustedActivity = this;
		}
		else
		{
			webView.setWebViewClient( untrustedClient );
			untrustedActivity = this;
		}
	}
}
