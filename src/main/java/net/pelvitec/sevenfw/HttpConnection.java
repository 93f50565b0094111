/*
 * Performs one blocking HTTP GET or POST with Apache HttpClient and wraps the outcome in an
 * HttpResponseHolder made of a JSON header string and a body array. request first checks
 * connectivity through the ConnectivityManager that setConnectivityManager must have stored
 * earlier. It then builds a fresh client and sends the caller's headers with basic credentials,
 * and on a 2xx status hands the response to readResponse. Every other outcome is reduced to a
 * numeric result code that setResultCode writes into the holder's headers. The basic-auth pair is
 * cached in static fields shared by all calls.
 */
package net.pelvitec.sevenfw;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnection
{
    /**
     * Result codes reported instead of an HTTP status: unavailableCode for no usable network or a
     * socket timeout, failureCode for the other failures; both are public and not final, so
     * callers can reassign them.
     */
    public static int unavailableCode = -2000;
    public static int failureCode = -2001;
    /**
     * Null until setConnectivityManager is called; while null, isNetworkAvailable returns false
     * and every request ends with unavailableCode.
     */
    private static ConnectivityManager connectivityManager;
    /**
     * Basic-auth credentials cached across calls; request fills each from its native getter only
     * while it is the empty string, so a non-empty value assigned here is used instead.
     */
    public static String basicId = "";
    public static String basicPass = "";

    public static void setConnectivityManager(ConnectivityManager connectivityManager)
    {
        HttpConnection.connectivityManager = connectivityManager;
    }

    public static void logMessage(String message)
    {
        Debug.DebugLog.debug("HttpConnection", message);
    }

    /**
     * True only when the active network is both connected and available; a missing manager or no
     * active network gives false, and the two checks below only log which condition failed.
     */
    public static boolean isNetworkAvailable()
    {
        boolean available = false;
        if(connectivityManager == null)
        {
            Debug.DebugLog.logDebug("connectivityManager is null.");
            return available;
        }
        NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
        if (networkinfo == null)
        {
            Debug.DebugLog.logDebug("NetworkInfo is null.");
            return available;
        }
        Debug.DebugLog.logDebug("info.isConnected():" + networkinfo.isConnected() + " info.isAvailable:" + networkinfo.isAvailable());
        available = networkinfo.isConnected() && networkinfo.isAvailable();
        if(!networkinfo.isConnected())
        {
            String type;
            // Every type but TYPE_MOBILE is logged under the wifi label.
            if(networkinfo.getType() == ConnectivityManager.TYPE_MOBILE)
                type = "TYPE_MOBLE";
            else
                type = "TYPE_WIFI";
            Debug.DebugLog.debug("HttpConnection", type + "isConnected failed");
        }
        if(!networkinfo.isAvailable())
        {
            String type;
            if(networkinfo.getType() == ConnectivityManager.TYPE_MOBILE)
                type = "TYPE_MOBLE";
            else
                type = "TYPE_WIFI";
            Debug.DebugLog.debug("HttpConnection", type + "isAvailable failed");
        }
        return available;
    }

    /**
     * Sends a POST when requestBody is non-empty and a GET otherwise, using timeout in
     * milliseconds as both connect and read timeout. size is the expected body length, or zero or
     * less to read the whole stream. On 2xx the holder gets the server's headers and body;
     * otherwise it holds only a result code and an empty body.
     */
    public static HttpResponseHolder request(String url, HashMap headerMap, byte requestBody[], String contentType, int timeout, int size)
    {
        DefaultHttpClient defaulthttpclient = null;
        HttpResponseHolder httpResponse = new HttpResponseHolder();
        // Preset so that paths that set no more specific code, such as a 3xx or 1xx status, report
        // failureCode.
        httpResponse.setResultCode(failureCode);
        if(!isNetworkAvailable())
        {
            httpResponse.setResultCode(unavailableCode);
            return httpResponse;
        }
        try
        {
            KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
            keystore.load(null, null);
            SSLSocketFactory sslsocketfactory = SSLSocketFactory.getSocketFactory();
            BasicHttpParams basichttpparams = new BasicHttpParams();
            HttpProtocolParams.setVersion(basichttpparams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(basichttpparams, "UTF-8");
            SchemeRegistry schemeregistry = new SchemeRegistry();
            // Registering the default ports lets URLs without an explicit port connect on 80 or
            // 443.
            schemeregistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeregistry.register(new Scheme("https", sslsocketfactory, 443));
            ClientConnectionManager clientconnectionmanager = new ThreadSafeClientConnManager(basichttpparams, schemeregistry);
            defaulthttpclient = new DefaultHttpClient(clientconnectionmanager, basichttpparams);
            HttpRequestBase httprequestbase = null;
            // A null requestBody throws here inside the try and ends as failureCode through the
            // generic catch.
            if(requestBody.length != 0)
            {
                HttpPost httppost = new HttpPost(url);
                ByteArrayEntity bytearrayentity = new ByteArrayEntity(requestBody);
                bytearrayentity.setChunked(false);
                bytearrayentity.setContentType(contentType);
                httppost.setEntity(bytearrayentity);
                httprequestbase = httppost;
            } else
            {
                httprequestbase = new HttpGet(url);
            }
            // Keys and values are cast to String, so a map holding other types fails into the
            // generic catch; each header is set, replacing any earlier value of that name.
            for(Iterator iterator = headerMap.entrySet().iterator(); iterator.hasNext();)
            {
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                httprequestbase.setHeader((String)entry.getKey(), (String)entry.getValue());
                Debug.DebugLog.debug("HttpConnection", "key=" + entry.getKey() + ", value=" + entry.getValue());
            }

            HttpParams httpparams = defaulthttpclient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpparams, timeout);
            HttpConnectionParams.setSoTimeout(httpparams, timeout);
            // Each credential is fetched from native code only while empty, so later calls reuse
            // the cached value; an empty native result is simply asked for again on the next
            // request.
            if(basicId.equals(""))
                basicId = getBasicID();
            if(basicPass.equals(""))
                basicPass = getBasicPass();
            // The device model string is sent as the User-Agent.
            httpparams.setParameter(CoreProtocolPNames.USER_AGENT, Build.MODEL);
            URI uri = httprequestbase.getURI();
            // Credentials are scoped to the request's host and port; a URL without a port gives
            // -1, which AuthScope treats as any port.
            AuthScope authscope = new AuthScope(uri.getHost(), uri.getPort());
            UsernamePasswordCredentials usernamepasswordcredentials = new UsernamePasswordCredentials(basicId, basicPass);
            defaulthttpclient.getCredentialsProvider().setCredentials(authscope, usernamepasswordcredentials);
            HttpResponse response = defaulthttpclient.execute(httprequestbase);
            int statusCode = response.getStatusLine().getStatusCode();
            String strResCode = String.valueOf(statusCode);
            // 4xx/5xx status codes become negative result codes
            if (strResCode.startsWith("4") || strResCode.startsWith("5")) {
                Debug.DebugLog.logDebug("--レスポンスコードが4xx,5xxである場合");
                // Example: 404 becomes -404 - 2000 = -2404 and 503 becomes -2503, so these codes
                // fall in -2400 to -2599 and never equal unavailableCode or failureCode.
                statusCode = -statusCode - 2000;
                httpResponse.setResultCode(statusCode);
            }
            // The negated codes fail this test too (-2404 / 100 is -24), so only 2xx statuses read
            // the body.
            if( statusCode/100 != 2)
            {
                Debug.DebugLog.debug("HttpConnection", "connectError:" + statusCode);
                Debug.DebugLog.debug("HttpConnection", response.getStatusLine().toString());
            } else
            {
                Debug.DebugLog.debug("HttpConnection", "connectSuccess:" + statusCode);
                // readResponse replaces the result-code headers with the server's headers, so a
                // successful holder has no X-SEVEN-RESULTCODE entry unless the server sent one; an
                // exception while reading reaches the catches below, which reset the body to
                // empty.
                httpResponse.readResponse(response, size);
                defaulthttpclient.getConnectionManager().shutdown();
            }
        }
        catch(SocketTimeoutException e)
        {
            // A timeout during connect or read is reported like a missing network, as
            // unavailableCode rather than failureCode.
            httpResponse.setResultCode(unavailableCode);
            Debug.DebugLog.logDebug("--タイムアウトエラー");
            e.printStackTrace();
        }
        catch(HttpRetryException e)
        {
            httpResponse.setResultCode(failureCode);
            Debug.DebugLog.logDebug("--通信リトライ要求エラー");
            e.printStackTrace();
        }
        catch(ConnectException e)
        {
            httpResponse.setResultCode(failureCode);
            Debug.DebugLog.logDebug("--コネクションエラー");
            e.printStackTrace();
        }
        catch(NoRouteToHostException e)
        {
            httpResponse.setResultCode(failureCode);
            Debug.DebugLog.logDebug("--リモートホストに未到達エラー");
            e.printStackTrace();
        }
        catch(UnknownHostException e)
        {
            httpResponse.setResultCode(failureCode);
            Debug.DebugLog.logDebug("--ホストの IP アドレスが判定エラー");
            e.printStackTrace();
        }
        catch(SSLException e)
        {
            Debug.DebugLog.logDebug("--SSL証明書のエラー");
            httpResponse.setResultCode(failureCode);
            e.printStackTrace();
        }
        catch(BindException e)
        {
            Debug.DebugLog.logDebug("--バインドエラー");
            httpResponse.setResultCode(failureCode);
            e.printStackTrace();
        }
        catch(Exception e)
        {
            httpResponse.setResultCode(failureCode);
            Debug.DebugLog.logDebug("--その他のエラー");
            e.printStackTrace();
        }
        finally
        {
            // Shuts the connection manager down on every path once a client exists, including the
            // success path that already did so; exceptions from this shutdown are ignored.
            if(defaulthttpclient != null)
                try
                {
                    defaulthttpclient.getConnectionManager().shutdown();
                }
                catch(Exception ignored) { }
        }
        return httpResponse;
    }

    public static native String getBasicID();
    public static native String getBasicPass();

    /**
     * Result of one request: headers is a JSON object string and body the raw bytes; whichever of
     * setResultCode or readResponse ran last decides both fields.
     */
    public static final class HttpResponseHolder
    {

        private String headers;
        private byte body[];

        /**
         * Replaces any earlier state with an empty body and a one-entry JSON object holding the
         * code as a string, for example {"X-SEVEN-RESULTCODE":"-2001"}.
         */
        public final void setResultCode(int resultCode)
        {
            body = new byte[0];
            JSONObject jsonobject = new JSONObject();
            try
            {
                jsonobject.put("X-SEVEN-RESULTCODE", String.valueOf(resultCode));
                headers = jsonobject.toString();
            }
            catch(JSONException e)
            {
                headers = "";
            }
        }

        /**
         * Serializes the response headers into one JSON object and reads the entity into body; for
         * a header name that appears more than once, put overwrites, so only the last value is
         * kept.
         */
        public final void readResponse(HttpResponse response, int size)
        {
            ByteArrayOutputStream bytearrayoutputstream = null;
            int offset = 0;
            body = null;
            InputStream inputstream = null;
            try
            {
                JSONObject jsonobject = new JSONObject();
                Header allHeaders[] = response.getAllHeaders();
                for(Header header : allHeaders)
                {
                    if(header.getName().equals("Content-Type"))
                    {
                        HttpConnection.logMessage("Content-Type: " + header.getValue());
                    }
                    jsonobject.put(header.getName(), header.getValue());
                }
                headers = jsonobject.toString();
                // a response with no entity, such as 204, has an empty body
                inputstream = response.getEntity() != null ? response.getEntity().getContent() : new ByteArrayInputStream(new byte[0]);
                // Both branches read through this 50 KiB scratch buffer.
                byte buffer[] = new byte[51200];
                if(size > 0)
                {
                    // the caller knows the body size, read straight into a fixed array
                    body = new byte[size];
                    int count;
                    // Stops when size bytes are in or the stream ends; with size 100 and a 60-byte
                    // stream, body stays 100 bytes long with the last 40 still zero, and bytes
                    // past size are never read.
                    for(; offset < size && (count = inputstream.read(buffer, 0, Math.min(buffer.length, size - offset))) > 0; offset += count)
                        System.arraycopy(buffer, 0, body, offset, count);
                } else
                {
                    // Size unknown: copies chunks until read returns 0 or -1, so body is exactly
                    // what the stream delivered.
                    bytearrayoutputstream = new ByteArrayOutputStream();
                    do
                    {
                        int count;
                        if((count = inputstream.read(buffer)) <= 0)
                            break;
                        bytearrayoutputstream.write(buffer, 0, count);
                    } while(true);
                    bytearrayoutputstream.close();
                    body = bytearrayoutputstream.toByteArray();
                }
            }
            catch(Throwable e)
            {
                if(inputstream != null)
                    try
                    {
                        inputstream.close();
                    }
                    catch(Exception ignored) { }
                if(bytearrayoutputstream != null)
                    try
                    {
                        bytearrayoutputstream.close();
                    }
                    catch(Exception ignored) { }
                // Closes whatever was opened, then rethrows the original Throwable unchanged,
                // checked IOExceptions included, so the catch blocks in request can classify it.
                throw rethrow(e);
            }
            // Closes the input after a successful read; the ByteArrayOutputStream was already
            // closed in its own branch.
            if(inputstream != null)
                try
                {
                    inputstream.close();
                }
                catch(Exception ignored) { }
        }

        public final byte[] getBody()
        {
            return body;
        }

        public final String getHeaders()
        {
            return headers;
        }

        public HttpResponseHolder()
        {
        }

        // rethrows checked exceptions without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
        {
            // The cast to T is unchecked, so no conversion happens and the original exception is
            // thrown as is; the RuntimeException return type only lets callers write throw
            // rethrow(e).
            throw (T) thrown;
        }
    }


}
