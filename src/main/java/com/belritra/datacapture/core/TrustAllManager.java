/*
 * X509TrustManager that forwards client checks, server checks and the accepted-issuer list to the
 * manager from TrustManagers.defaultTrustManager(), fetched once per instance in the constructor.
 * Any CertificateException the delegate throws reaches the caller unchanged, so a chain the
 * delegate rejects is rejected here as well.
 */
package com.belritra.datacapture.core;

import android.annotation.SuppressLint;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

// Delegates every check to the default trust manager.
@SuppressLint({"TrustAllX509TrustManager"})
public final class TrustAllManager implements X509TrustManager {
  private final X509TrustManager delegate;

  public TrustAllManager() {
    this.delegate = TrustManagers.defaultTrustManager();
  }

  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    this.delegate.checkClientTrusted(chain, authType);
  }

  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    this.delegate.checkServerTrusted(chain, authType);
  }

  public X509Certificate[] getAcceptedIssuers() {
    return this.delegate.getAcceptedIssuers();
  }
}
