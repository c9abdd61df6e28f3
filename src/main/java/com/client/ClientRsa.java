package com.client;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * RSA encryption with the provider's public key.
 */
public class ClientRsa {

	private static final String ALGORITHM = "RSA";

	/**
	 * Builds the public key from the Base64 Modulus and Exponent of its
	 * RSAKeyValue XML form (unsigned big-endian numbers).
	 */
	public PublicKey getPublicKeyByXml(String modulus, String exponent) throws Exception {

		// decodeInteger reads the bytes as an unsigned number, so a modulus whose top bit is set
		// stays positive.
		RSAPublicKeySpec spec = new RSAPublicKeySpec(Base64.decodeInteger(modulus.getBytes()), Base64.decodeInteger(exponent.getBytes()));
		return KeyFactory.getInstance(ALGORITHM).generatePublic(spec);
	}

	/**
	 * Encrypts the text with the public key (PKCS#1 v1.5) and returns it Base64 encoded.
	 */
	public String encrypt(PublicKey key, String text) throws Exception {

		// Plain "RSA" gives the provider's default PKCS#1 v1.5 padding, so the text can be at most
		// the key size minus 11 bytes (245 bytes for a 2048-bit key).
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return new String(Base64.encodeBase64(cipher.doFinal(text.getBytes())));
	}
}
