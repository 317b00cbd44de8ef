/*
 * Checks the SAPUserStore deployment processor against sapusers.cnf under a temporary server home,
 * starting each test from one user PRD with name alice and password old. Template properties carry
 * alias.userName and alias.userPassword. Each test applies changes, then reloads the store from
 * disk to confirm what was written.
 */
package com.wm.adapter.sap.externalization;

import static com.wm.adapter.sap.externalization.RoutingMappingConfigurationProcessorTest.properties;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.softwareag.is.dynamicvariables.DynamicVariablesException;
import com.wm.adapter.sap.util.SAPUserStore;

import java.nio.file.Path;
import java.util.Properties;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the SAPUserStore processor against a user store in a temporary server home.
 */
class SAPUserStoreConfigurationProcessorTest {
	@TempDir
	Path home;
	SAPUserStoreConfigurationProcessor processor = new SAPUserStoreConfigurationProcessor();

	@BeforeEach
	void setUp() throws Exception {
		System.setProperty("server.home", home.toString());
		home.resolve("packages/WmSAP/config").toFile().mkdirs();
		// The store is static and shared across tests; load finds no file in the fresh home and
		// empties it, and add then writes the file.
		SAPUserStore.load();
		SAPUserStore.add("PRD", "alice", "old");
	}

	@Test
	void templateHidesPasswordsThatAreKeptWhenSentBack() throws Exception {
		SAPUserStore.add("QA", "bob", "secret");
		Properties template = processor.getTemplateProperties();
		// Passwords come out as *****, and sending that mask back is expected to keep the stored
		// password, so only PRD's name changes.
		assertEquals(properties("PRD.userName=alice\nPRD.userPassword=*****\nQA.userName=bob\nQA.userPassword=*****"),
				template);
		template.setProperty("PRD.userName", "alice2");
		processor.process(template);
		// Reloading reads the file again, so the checks see what is on disk rather than only the
		// in-memory store.
		SAPUserStore.load();
		assertEquals("alice2/old", SAPUserStore.get("PRD").getName() + "/" + SAPUserStore.get("PRD").getPassword());
		assertEquals("bob/secret", SAPUserStore.get("QA").getName() + "/" + SAPUserStore.get("QA").getPassword());
	}

	@Test
	void processUpdatesAndAddsUsersWithDecryptedPasswords() throws Exception {
		System.setProperty("encryptor.password", "deploy");
		StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
		encryptor.setPassword("deploy");
		processor.process(properties("PRD.userName=alice2\nPRD.userPassword=new\nQA.userName=bob\n"
				+ "QA.userPassword=ENC(" + encryptor.encrypt("secret") + ")"));
		SAPUserStore.load();
		assertEquals("alice2/new", SAPUserStore.get("PRD").getName() + "/" + SAPUserStore.get("PRD").getPassword());
		assertEquals("bob/secret", SAPUserStore.get("QA").getName() + "/" + SAPUserStore.get("QA").getPassword());
	}

	@Test
	void processRejectsEmptyAliasNameAndPassword() throws Exception {
		// A key that starts with a dot groups under an empty alias, which must be rejected.
		assertRejected(".userName=x\n.userPassword=y", "SAP User Alias cannot be null or empty.");
		assertRejected("QA.userName=\nQA.userPassword=y", "SAP User Name cannot be empty for User Alias: QA");
		assertRejected("QA.userName=x\nQA.userPassword=", "SAP User Password cannot be empty for User Alias: QA");
	}

	void assertRejected(String text, String message) throws Exception {
		Properties p = properties(text);
		// The whole message is compared, so the fixed prefix must match exactly.
		assertEquals("SAPUserStore cannnot be updated: " + message,
				assertThrows(DynamicVariablesException.class, () -> processor.process(p)).getMessage());
	}
}
