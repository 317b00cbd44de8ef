package com.wm.pkg.art.externalization;

import com.softwareag.is.dynamicvariables.DynamicVariable;
import com.softwareag.is.dynamicvariables.DynamicVariablesException;
import com.wm.data.IData;
import com.wm.util.coder.IDataXMLCoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host server's API: the base of an adapter's deployment configuration processor,
 * which the deployment framework picks by getType().
 */
public abstract class AdapterConfigurationProcessor {
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

	/**
	 * Returns the type of deployment properties that this processor handles.
	 */
	public abstract String getType();

	/**
	 * Returns the current configuration as deployment properties.
	 */
	public abstract Properties getTemplateProperties();

	/**
	 * Applies the deployment properties of a target environment.
	 */
	public abstract void process(Properties properties) throws DynamicVariablesException;

	/**
	 * Decodes the IData XML file, hands it to processVariables, and writes it back when that changed it.
	 */
	protected void processIDataXML(File file, Properties properties) throws DynamicVariablesException {
		IDataXMLCoder coder = new IDataXMLCoder();
		try {
			IData data = coder.decode(new FileInputStream(file));
			if (processVariables(data, properties, file.getName())) {
				coder.writeToFile(file, data);
			}
		} catch (IOException e) {
			throw new DynamicVariablesException(e.getMessage());
		}
	}

	/**
	 * Applies the properties to the decoded data; returns true when the data is to be written back.
	 */
	protected boolean processVariables(IData data, Properties properties, String fileName)
			throws DynamicVariablesException {
		return false;
	}

	/**
	 * Resolves each ${NAME} in the value to the environment variable NAME; unknown names stay as they are.
	 */
	protected DynamicVariable processVariable(String value) {
		if (value == null) {
			return new DynamicVariable(null);
		}
		Matcher matcher = VARIABLE.matcher(value);
		return new DynamicVariable(matcher.replaceAll(m -> Matcher.quoteReplacement(
				System.getenv().getOrDefault(m.group(1), m.group()))));
	}
}
