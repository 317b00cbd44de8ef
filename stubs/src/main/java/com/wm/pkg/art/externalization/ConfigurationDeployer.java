package com.wm.pkg.art.externalization;

import com.softwareag.is.dynamicvariables.DynamicVariablesException;
import com.wm.adapter.sap.externalization.RoutingMappingConfigurationProcessor;
import com.wm.adapter.sap.externalization.SAPUserStoreConfigurationProcessor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Stand-in for the host server's deployer: picks the processor of a type, and prints its template
 * properties or processes a properties file with it.
 */
public class ConfigurationDeployer {

	/**
	 * Runs "type template" or "type process file".
	 */
	public static void main(String[] args) throws IOException {
		AdapterConfigurationProcessor[] processors = { new RoutingMappingConfigurationProcessor(),
				new SAPUserStoreConfigurationProcessor() };
		for (AdapterConfigurationProcessor processor : processors) {
			if (args.length == 2 && args[1].equals("template") && processor.getType().equals(args[0])) {
				new TreeMap<>(processor.getTemplateProperties()).forEach((k, v) -> System.out.println(k + "=" + v));
				return;
			}
			if (args.length == 3 && args[1].equals("process") && processor.getType().equals(args[0])) {
				Properties properties = new Properties();
				try (InputStream in = new FileInputStream(args[2])) {
					properties.load(in);
				}
				try {
					processor.process(properties);
				} catch (DynamicVariablesException e) {
					System.err.println(e.getMessage());
					System.exit(1);
				}
				return;
			}
		}
		System.err.println("usage: RoutingMapping|SAPUserStore template | RoutingMapping|SAPUserStore process <file>");
		System.exit(2);
	}
}
