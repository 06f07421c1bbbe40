/*
 * Defines a byte-array encrypt and decrypt pair, where decrypt takes the array that encrypt
 * returned. Both directions declare the same checked exceptions from java.security and
 * javax.crypto, so every caller must handle KeyStore, key recovery, algorithm, provider, padding,
 * block-size and I/O failures.
 */
package az.epin.watch.core.network.security;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface SecretCipher {
  public byte[] encrypt(byte[] plaintext) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

  public byte[] decrypt(byte[] sealed) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
