/*
 * Supplies TLS sockets for the Apache HTTP client, trusting the certificates in the key store
 * passed to the constructor. The constructor builds a TLS SSLContext from a TrustManagerFactory
 * initialised with that store. Both createSocket methods and connectSocket take their sockets from
 * that context. Every socket they return has passed the inherited hostname verifier.
 */
package cn.garmevio.config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class KeyStoreSocketFactory extends SSLSocketFactory {
    final HttpHelper owner;

    protected SSLContext sslContext;

    public KeyStoreSocketFactory(HttpHelper owner, KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(truststore);
        sslContext = SSLContext.getInstance("TLS");
        this.owner = owner;
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket connectSocket(Socket socket, String s, int i, InetAddress src, int srcPort, HttpParams params)
            throws IOException {
        int connTimeout   = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout   = HttpConnectionParams.getSoTimeout(params);
        InetSocketAddress remoteAddr = new InetSocketAddress(s, i);
        // Reuses a socket supplied by the client, otherwise creates an unconnected one from the
        // TLS context.
        SSLSocket           sslSock = (SSLSocket) ((socket != null) ? socket : createSocket());

        // Binds locally only when a source address or a positive source port is given; a negative
        // port becomes 0 so the system picks one.
        if ((src != null) || (srcPort > 0)) {
            int port = (srcPort >= 0) ? srcPort : 0;
            InetSocketAddress localAddr = new InetSocketAddress(src, port);
            sslSock.bind(localAddr);
        }
        // The connect timeout and the read timeout both come from the client's HttpParams.
        sslSock.connect(remoteAddr, connTimeout);
        sslSock.setSoTimeout(soTimeout);
        try {
            // On a hostname mismatch the socket is closed before the exception is rethrown, so no
            // connected socket reaches the caller.
            getHostnameVerifier().verify(s, sslSock);
        } catch (IOException e) {
            try {
                sslSock.close();
            } catch (Exception ignored) {
            }
            throw e;
        }
        return sslSock;
    }

    @Override
    public Socket createSocket() throws IOException{
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket, such as a proxy tunnel, and checks the host
        // name the same way.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
