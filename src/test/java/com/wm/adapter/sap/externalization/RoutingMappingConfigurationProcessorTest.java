/*
 * Checks the RoutingMapping deployment processor against a cbr.cnf under a temporary server home.
 * Each test builds the file as an IData of inbound and outbound sections, where each IDoc type
 * maps to a Vector of UserExitService. It then reads the template, applies properties and decodes
 * the file again to compare services. Properties flatten each type to direction.TYPE.service and
 * direction.TYPE.active, with yes or no as the value.
 */
package com.wm.adapter.sap.externalization;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.softwareag.is.dynamicvariables.DynamicVariablesException;
import com.wm.adapter.sap.mapping.UserExitService;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.util.coder.IDataXMLCoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the RoutingMapping processor against a cbr.cnf in a temporary server home.
 */
class RoutingMappingConfigurationProcessorTest {
	@TempDir
	Path home;
	File cbr;
	RoutingMappingConfigurationProcessor processor = new RoutingMappingConfigurationProcessor();

	@BeforeEach
	void setUp() {
		System.setProperty("server.home", home.toString());
		cbr = home.resolve("packages/WmSAP/config/cbr.cnf").toFile();
		// The coder writes through a FileOutputStream, which fails when the config folder is
		// missing.
		cbr.getParentFile().mkdirs();
	}

	/** Writes a cbr.cnf with inbound ORDERS05 (A active, B not) and outbound INVOIC02 (C active). */
	void writeCbr() throws Exception {
		IData inbound = IDataFactory.create();
		// The @ConstructorProperties on UserExitService lets the XML coder persist it although it
		// has no no-arg constructor.
		IDataUtil.put(inbound.getCursor(), "ORDERS05", new Vector<>(
				List.of(new UserExitService("sap.routing:a", true), new UserExitService("sap.routing:b", false))));
		IData outbound = IDataFactory.create();
		IDataUtil.put(outbound.getCursor(), "INVOIC02", new Vector<>(List.of(new UserExitService("sap.mapping:c", true))));
		IData config = IDataFactory.create();
		IDataUtil.put(config.getCursor(), "inbound", inbound);
		IDataUtil.put(config.getCursor(), "outbound", outbound);
		new IDataXMLCoder().writeToFile(cbr, config);
	}

	/** Reads properties from their text. */
	static Properties properties(String text) throws Exception {
		Properties p = new Properties();
		p.load(new StringReader(text));
		return p;
	}

	/** Returns the services of an IDoc type in cbr.cnf as name=active pairs. */
	String services(String direction, String iDocType) throws Exception {
		IData config = new IDataXMLCoder().decode(new FileInputStream(cbr));
		IData section = IDataUtil.getIData(config.getCursor(), direction);
		// Vector order is kept, so the expected strings also fix where a new service lands, e.g.
		// sap.mapping:d after sap.mapping:c.
		return ((Vector<?>) IDataUtil.get(section.getCursor(), iDocType)).stream().map(o -> (UserExitService) o)
				.map(service -> service.getService() + "=" + service.isActive()).collect(Collectors.joining(" "));
	}

	@Test
	void templateListsInboundAndOutboundEntries() throws Exception {
		// Before writeCbr there is no cbr.cnf, and the template is expected to be empty rather
		// than an error.
		assertTrue(processor.getTemplateProperties().isEmpty());
		writeCbr();
		// ORDERS05 holds two services, yet the expected template has one pair for it:
		// sap.routing:b, the later entry, with active=no, not the active sap.routing:a.
		assertEquals(properties("inbound.ORDERS05.service=sap.routing:b\ninbound.ORDERS05.active=no\n"
				+ "outbound.INVOIC02.service=sap.mapping:c\noutbound.INVOIC02.active=yes"),
				processor.getTemplateProperties());
	}

	@Test
	void processAddsServicesAndKeepsOneActivePerIDocType() throws Exception {
		writeCbr();
		processor.process(properties("inbound.ORDERS05.service=sap.routing:b\ninbound.ORDERS05.active=yes\n"
				+ "outbound.INVOIC02.service=sap.mapping:d\noutbound.INVOIC02.active=yes\n"
				+ "outbound.DESADV01.service=sap.mapping:e\noutbound.DESADV01.active=no"));
		// Activating b turns a off, and adding d to INVOIC02 turns c off, so each type keeps one
		// active service; DESADV01 did not exist before and must appear afterwards.
		assertEquals("sap.routing:a=false sap.routing:b=true", services("inbound", "ORDERS05"));
		assertEquals("sap.mapping:c=false sap.mapping:d=true", services("outbound", "INVOIC02"));
		assertEquals("sap.mapping:e", processor.getTemplateProperties().getProperty("outbound.DESADV01.service"));
	}

	@Test
	void processRejectsMissingFileAndBadEntriesWithoutWriting() throws Exception {
		DynamicVariablesException missing = assertThrows(DynamicVariablesException.class,
				() -> processor.process(properties("inbound.ORDERS05.service=sap.routing:a")));
		// Only the file name is required in the message, not the full path.
		assertTrue(missing.getMessage().contains(cbr.getName()));
		writeCbr();
		// These bytes are kept so the last assertion can show that none of the three rejected runs
		// rewrote the file.
		byte[] before = Files.readAllBytes(cbr.toPath());
		assertRejected("inbound.ORDERS05.service=\ninbound.ORDERS05.active=yes",
				"Service Name cannot be empty for IDoc type: ORDERS05");
		// 1x starts with a digit, which the NSName rules reject; the match is by prefix because
		// the reason text follows "Cause: ".
		assertRejected("inbound.ORDERS05.service=sap.routing:1x\ninbound.ORDERS05.active=yes",
				"Service name sap.routing:1xis invalid. Cause: ");
		assertRejected("inbound.ORDERS05.service=sap.routing:x\ninbound.ORDERS05.active=",
				"Active value cannot be empty for IDoc type: ORDERS05");
		assertArrayEquals(before, Files.readAllBytes(cbr.toPath()));
	}

	void assertRejected(String text, String message) throws Exception {
		Properties p = properties(text);
		// The properties are parsed outside the lambda so only process can raise the expected
		// exception, and startsWith leaves room for text after the fixed message.
		assertTrue(assertThrows(DynamicVariablesException.class, () -> processor.process(p)).getMessage()
				.startsWith(message));
	}
}
