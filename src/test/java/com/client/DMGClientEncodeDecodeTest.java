/*
 * Checks DMGClientEncodeDecode against plain JCE ciphers in both directions: an encoded request
 * must unwrap layer by layer with a freshly generated RSA private key, and a reply sealed with AES
 * under the client key's first 24 characters must decode.
 */
package com.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

public class DMGClientEncodeDecodeTest {

	private static final String CLIENT_KEY = "ClientKeyLongerThan24Characters";

	private final DMGClientEncodeDecode codec = new DMGClientEncodeDecode();

	@Test
	public void encodeOpensAsTheProviderWould() throws Exception {

		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		// The access key is the Base64 modulus and exponent joined by @@@@; the result splits into
		// the AES-sealed body and the RSA-sealed AES key.
		String[] parts = codec.DMGNewEncode("requ\u00eate", CLIENT_KEY, Example.accessKey((RSAPublicKey) pair.getPublic())).split("@@@@");
		Cipher rsa = Cipher.getInstance("RSA");
		rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		String aesKey = new String(rsa.doFinal(Base64.decodeBase64(parts[1])));
		// The inner layer splits again: the text sealed with the client key, then the fixed
		// checksum.
		String[] inner = codec.DMGNewDecode(parts[0], aesKey).split("@@@@");
		assertEquals("a791b1800e22396c1e0687044a4850f2", inner[1]);
		assertEquals("requ\u00eate", codec.DMGNewDecode(inner[0], CLIENT_KEY));
	}

	@Test
	public void decodeOpensOnlyWithTheClientKey() throws Exception {

		Cipher aes = Cipher.getInstance("AES");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CLIENT_KEY.substring(0, 24).getBytes(), "AES"));
		String reply = Base64.encodeBase64String(aes.doFinal("r\u00e9ponse".getBytes("UTF-8")));
		assertEquals("r\u00e9ponse", codec.DMGNewDecode(reply, CLIENT_KEY));
		// A wrong 24-character key fails at padding removal, while a key under 24 characters fails
		// earlier, in substring.
		assertThrows(BadPaddingException.class, () -> codec.DMGNewDecode(reply, "AnotherClientKeyOf24Char"));
		assertThrows(StringIndexOutOfBoundsException.class, () -> codec.DMGNewDecode(reply, "short"));
	}
}
