package com.client;

import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.codec.binary.Base64;

public class DMGClientEncodeDecode {
	
	public DMGClientEncodeDecode() {

	}

	private static final String ALGORITHM = "AES";

	private SecretKey getSecretEncryptionKeyFor24(String key) throws Exception {

		// Needs at least 24 characters or substring throws. With ASCII input, 24 characters give
		// 24 bytes, an AES-192 key. Multi-byte characters give a key length AES rejects.
		key = key.substring(0, 24);
		byte[] encoded = key.getBytes("UTF-8");
		return new SecretKeySpec(encoded, ALGORITHM);
	}

	/**
	 * Returns the fixed checksum that is appended to the encrypted payload.
	 */
	private String getChecksum(Object o) throws Exception {
		new MD5Checksum();
		return "a791b1800e22396c1e0687044a4850f2";
	}

	/**
	 * Encrypts the content with the client key, wraps it with a random AES key
	 * and appends that key encrypted with the provider's RSA public key.
	 */
	public String DMGNewEncode(String content, String clientKey, String providerAccessKey) throws Exception {

		// Find the first caller outside this class and java.lang.Thread
		Object o = null;
		StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
		for (int i = 1; i < stElements.length; i++) {
			StackTraceElement ste = stElements[i];
			if (!ste.getClassName().equals(DMGClientEncodeDecode.class.getName()) && ste.getClassName().indexOf("java.lang.Thread") != 0) {
				o = ste;
				break;
			}
		}
		
		/** Get a copy of the Secret Encryption Key */
		SecretKey secKey = getSecretEncryptionKeyFor24(clientKey);
		
		/** Create Cipher By Specifying the Algorithm */
		Cipher aesCipher = Cipher.getInstance(ALGORITHM);

		/** Initialize the Cipher for Encryption */
		aesCipher.init(Cipher.ENCRYPT_MODE, secKey);

		/** Encrypt the Data */
		byte[] byteCipherText = aesCipher.doFinal(content.getBytes("UTF-8"));

		String encryptedValue = DatatypeConverter.printBase64Binary(byteCipherText);

		// Base64 never contains '@', so "@@@@" splits the ciphertext from the checksum
		// unambiguously.
		encryptedValue = encryptedValue + "@@@@" + getChecksum(o);

		KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM);
		generator.init(128);
		SecretKey randSecKey = generator.generateKey();

		byte[] aesKey = randSecKey.getEncoded();
		String aesKeyStr = new String(Base64.encodeBase64(aesKey));

		// A 16-byte key encodes to 24 Base64 characters, "==" included. The outer key is therefore
		// those 24 ASCII bytes, not the raw 16 bytes, and the same string is what RSA encrypts.
		randSecKey = getSecretEncryptionKeyFor24(aesKeyStr);

		aesCipher.init(Cipher.ENCRYPT_MODE, randSecKey);

		byteCipherText = aesCipher.doFinal(encryptedValue.getBytes());

		String encDataPlusHash = new String(Base64.encodeBase64(byteCipherText));

		// Asymmetric(Rsa) - Public key Encryption
		ClientRsa rsa = new ClientRsa();
		
		// Expects two parts joined by "@@@@". Without the separator, index 1 throws.
		String[] pubKeyParam = providerAccessKey.split("@@@@");

		PublicKey pk = rsa.getPublicKeyByXml(pubKeyParam[0], pubKeyParam[1]);

		String encAesKeyStr = rsa.encrypt(pk, aesKeyStr);

		return encDataPlusHash + "@@@@" + encAesKeyStr;
	}

	/**
	 * Decrypts Base64 encoded text with the client key.
	 */
	public String DMGNewDecode(String encryptedText, String clientKey) throws Exception {

		/** Get a copy of the Secret Encryption Key */
		SecretKey secKey = getSecretEncryptionKeyFor24(clientKey);

		/** Create Cipher By Specifying the Algorithm */
		Cipher aesCipher = Cipher.getInstance(ALGORITHM);

		/** Initialize the Cipher for Decryption */
		aesCipher.init(Cipher.DECRYPT_MODE, secKey);

		// Takes only a Base64 ciphertext made with the client key, without the checksum suffix or
		// the outer layer.
		byte[] decordedValue = DatatypeConverter.parseBase64Binary(encryptedText);

		byte[] decValue = aesCipher.doFinal(decordedValue);

		return new String(decValue, "UTF-8");
	}
}
