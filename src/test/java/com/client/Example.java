package com.client;

import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

import org.apache.commons.codec.binary.Base64;

/**
 * Plays a client: encodes TEXT for a provider whose RSA key pair it makes
 * itself, then decodes REPLY, when given, with its own client key.
 */
public class Example {

	/**
	 * Exactly 24 characters, the length decoding takes from the client key.
	 */
	private static final String CLIENT_KEY = "ExampleClientKey-24chars";

	static String accessKey(RSAPublicKey key) {

		// Same Modulus@@@@Exponent form, as unsigned Base64 integers, that getPublicKeyByXml
		// reads.
		return new String(Base64.encodeInteger(key.getModulus())) + "@@@@" + new String(Base64.encodeInteger(key.getPublicExponent()));
	}

	public static void main(String[] args) throws Exception {

		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		// A new pair is made on each run and its private key is dropped.
		RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
		DMGClientEncodeDecode codec = new DMGClientEncodeDecode();
		System.out.println(codec.DMGNewEncode(args[0], CLIENT_KEY, accessKey(key)));
		if (args.length > 1) {
			System.out.println(codec.DMGNewDecode(args[1], CLIENT_KEY));
		}
	}
}
