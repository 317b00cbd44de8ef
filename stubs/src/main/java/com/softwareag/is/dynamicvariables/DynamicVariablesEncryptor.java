package com.softwareag.is.dynamicvariables;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.properties.PropertyValueEncryptionUtils;

/**
 * Stand-in for the host server's API: decrypts ENC(...) values of deployment properties with jasypt,
 * under the password that the system property encryptor.password names.
 */
public class DynamicVariablesEncryptor {
	private static final DynamicVariablesEncryptor INSTANCE = new DynamicVariablesEncryptor();

	/**
	 * Returns the encryptor.
	 */
	public static DynamicVariablesEncryptor instance() {
		return INSTANCE;
	}

	/**
	 * Tells whether the value has the form ENC(...).
	 */
	public boolean isEncrypted(String value) {
		return PropertyValueEncryptionUtils.isEncryptedValue(value);
	}

	/**
	 * Returns the plain text of an ENC(...) value.
	 */
	public String decryptData(String value) {
		StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
		encryptor.setPassword(System.getProperty("encryptor.password"));
		return PropertyValueEncryptionUtils.decrypt(value, encryptor);
	}
}
