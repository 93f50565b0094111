/*
 * Writes three HttpOnly cookies, next_uid, next_sid and next_app_type, into the Crosswalk cookie
 * store for one URL and domain, then flushes the store. All three share one expiry instant
 * formatted in GMT. The values come from the constructor and from the activity's appType.
 */
package net.pelvitec.sevenfw;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.xwalk.core.internal.XWalkCookieManager;

final class CookieWriter implements Runnable {

    final sevenActivity activity;
	private final String uid;
	private final String domain;
	private final String sid;
	private final String url;

	CookieWriter(sevenActivity activity, String uid, String domain, String sid, String url) {
        this.activity = activity;
        this.uid = uid;
        this.domain = domain;
        this.sid = sid;
        this.url = url;
    }

    @Override
    public final void run() {
        Debug.DebugLog.info("sevenActivity", "set cookie CrossWalk");

        // cookies expire in three days
        Date expires = new Date(System.currentTimeMillis() + 259200000L);
        // Locale.ENGLISH keeps day and month names in English whatever the device locale. The zone
        // is set to GMT so the " GMT" label appended in each cookie string is correct.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        XWalkCookieManager cookieManager = new XWalkCookieManager();
        // Cookie acceptance is switched on before writing. The assert checks it only when
        // assertions are enabled.
        cookieManager.setAcceptCookie(true);
        assert cookieManager.acceptCookie();
        String uidCookie = "next_uid=" + uid + "; expires=" + format.format(expires) + " GMT; path=/; domain=" + domain + "; HttpOnly;";
        String sidCookie = "next_sid=" + sid + "; expires=" + format.format(expires) + " GMT; path=/; domain=" + domain + "; HttpOnly;";
        String appTypeCookie = "next_app_type=" + this.activity.appType + "; expires=" + format.format(expires) + " GMT; path=/; domain=" + domain + "; HttpOnly;";
        Debug.DebugLog.info("sevenActivity", uidCookie);
        // The session cookie is logged with its value masked as ***. The uid and app type cookies
        // are logged in full.
        Debug.DebugLog.info("sevenActivity", "next_sid=***; expires=" + format.format(expires) + " GMT; path=/; domain=" + domain + "; HttpOnly;");
        Debug.DebugLog.info("sevenActivity", appTypeCookie);
        cookieManager.setCookie(url, uidCookie);
        cookieManager.setCookie(url, sidCookie);
        cookieManager.setCookie(url, appTypeCookie);
        // Flushes once, after all three cookies are set.
        cookieManager.flushCookieStore();
        Debug.DebugLog.info("sevenActivity", "set cookie CrossWalk end");
    }
}
