/*
 * Builds a TLS SSLContext that presents client key material from a BKS keystore loaded from the
 * classpath. Server certificates are checked by the platform's default trust manager, and checking
 * client certificates always fails. Any failure is only printed, so the method then returns null,
 * or an uninitialised context if getInstance succeeded.
 */
package cc.talletro.ihome.wan.socket;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ClientSSLContext {
    private static final String CLIENT_KEY_STORE = "clientCert_ANDROID.bks";
    private static final String CLIENT_KEY_KEYSTORE_NAME = "BKS";
    private static final String CLIENT_KEY_MANAGER_NAME = "X509";
    private static final String CLIENT_AGREEMENT = "TLS";
    private static final String CLIENT_KEY_STORE_PASSWORD = "KEYSTORE_PASSWORD";
    
    public SSLContext getSSLContext(){
        SSLContext sslc = null;
        try{
            sslc = SSLContext.getInstance(CLIENT_AGREEMENT);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(CLIENT_KEY_MANAGER_NAME);

            TrustManager[] tm = {new ServerTrustingTrustManager()};
			KeyStore ks = KeyStore.getInstance(CLIENT_KEY_KEYSTORE_NAME);
			ks.load(getClass().getClassLoader().getResourceAsStream(CLIENT_KEY_STORE), CLIENT_KEY_STORE_PASSWORD.toCharArray());
			// The same password opens the store and unlocks its keys.
			kmf.init(ks, CLIENT_KEY_STORE_PASSWORD.toCharArray());
            // With a null SecureRandom the context uses its default source of randomness.
            sslc.init(kmf.getKeyManagers(), tm, null);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return sslc;
    }

    class ServerTrustingTrustManager implements X509TrustManager {
		private final X509TrustManager defaultTrustManager;

		/**
		 * Passing a null KeyStore loads the platform's default trust store. The first X509 manager
		 * found is used. If none exists, the thrown exception reaches getSSLContext's catch.
		 */
		ServerTrustingTrustManager() throws GeneralSecurityException {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			X509TrustManager found = null;
			for (TrustManager t : tmf.getTrustManagers()) {
				if (t instanceof X509TrustManager) {
					found = (X509TrustManager) t;
					break;
				}
			}
			if (found == null) {
				throw new KeyStoreException("No X509TrustManager available");
			}
			defaultTrustManager = found;
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			// A context built this way never accepts a peer's client certificate.
			throw new CertificateException("Client is not trusted.");
		}

		// Server certificates are validated by the platform's default trust manager
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			defaultTrustManager.checkServerTrusted(chain, authType);
		}
		
	  	/**
	  	 * Accepted issuers come from the platform's default trust store.
	  	 */
	  	public X509Certificate[] getAcceptedIssuers() {
			return defaultTrustManager.getAcceptedIssuers();
		}
     }    
}
