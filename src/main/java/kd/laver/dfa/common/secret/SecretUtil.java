/*
 * Encrypts and decrypts strings with AES-GCM under a key derived from the platform licence key. A
 * random 12-byte IV goes in front of the ciphertext, and the whole is Base64-encoded. Both
 * directions derive the key again on each call, so data stays readable only while the licence key
 * stays the same.
 */
package kd.laver.dfa.common.secret;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.license.LicenseServiceHelper;

/**
 * 试用权益加解密(AES-GCM)，密钥取自平台许可服务
 *
 */
public class SecretUtil {

	/**
	 * Decrypt uses this same length to split the IV from the ciphertext, so the two methods must
	 * agree on it.
	 */
	private static final int IV_LENGTH = 12;
	/**
	 * A shared SecureRandom gives a fresh IV for each encryption, because GCM must not reuse an IV
	 * under the same key.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private SecretUtil() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * 加密结果：Base64(iv + 密文)
	 */
	public static class EncryptionResult {

		private final String encryptedData;

		public EncryptionResult(String encryptedData) {
			this.encryptedData = encryptedData;
		}

		public String getEncryptedData() {
			return encryptedData;
		}

	}

	public static EncryptionResult encrypt(String data) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// 128 is the tag length in bits; doFinal appends the 16-byte tag, so the ciphertext is
			// the plaintext length plus 16.
			cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
			byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
			// Example: a 5-byte UTF-8 input gives 5 + 16 = 21 ciphertext bytes, 33 bytes with the
			// IV, and a 44-character Base64 string.
			return new EncryptionResult(Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array()));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("encrypt failed", e);
		}
	}

	public static String decrypt(EncryptionResult encryptionResult) {
		try {
			byte[] all = Base64.getDecoder().decode(encryptionResult.getEncryptedData());
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// The IV is read from the first 12 decoded bytes and the rest goes to doFinal, which
			// checks the tag. Altered data or a different key throws, and the error is wrapped as
			// IllegalStateException.
			cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, all, 0, IV_LENGTH));
			return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("decrypt failed", e);
		}
	}

	private static SecretKeySpec key() throws GeneralSecurityException {
		String licenseKey = LicenseServiceHelper.getLicenseKey();
		if (licenseKey == null) {
			throw new IllegalStateException("no licence key");
		}
		// SHA-256 of the UTF-8 licence key always gives 32 bytes, so the result is an AES-256 key
		// whatever the licence key's length.
		return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(licenseKey.getBytes(StandardCharsets.UTF_8)), "AES");
	}

}
