/*
 * X509 trust manager whose server check defers to the platform's default trust manager.
 */
package cn.garmevio.config;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager{
    final KeyStoreSocketFactory owner;

    TrustAllManager(KeyStoreSocketFactory owner) {
        this.owner = owner;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain,String authType) {

    }
    /**
     * Accepts only a chain that the platform's default trust store accepts.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain,String authType) throws CertificateException {
        try {
            // A fresh factory is built on each check; initialising it with a null key store loads
            // the system's default CAs, and the first manager it returns is used.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Failures to set up the algorithm or key store are rethrown as CertificateException,
            // so the chain is rejected rather than accepted.
            throw new CertificateException(e);
        }
    }
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

}
