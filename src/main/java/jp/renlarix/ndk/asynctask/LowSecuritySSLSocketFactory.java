/*
 * Adapts the Apache HttpClient SSLSocketFactory so that its sockets come from a separate TLS
 * context, built in the constructor with the platform's default trust managers. Host checks still
 * use the verifier held by the superclass. The constructor must finish setting up that context
 * before either createSocket method is called.
 */
package jp.renlarix.ndk.asynctask;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class LowSecuritySSLSocketFactory extends SSLSocketFactory {

	private SSLContext mSslContext = SSLContext.getInstance("TLS");

	public LowSecuritySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore) null);

		// No key managers and the default random source are given, so this context presents no
		// client certificate.
		mSslContext.init(null, tmf.getTrustManagers(), null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return mSslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		Socket sslSocket = mSslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// A host mismatch throws an IOException out of this method, so a layered socket is
		// returned only after its host check passes.
		getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
		return sslSocket;
	}
}
