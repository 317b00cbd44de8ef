package com.wm.adapter.sap.externalization;

import com.softwareag.is.dynamicvariables.DynamicVariable;
import com.softwareag.is.dynamicvariables.DynamicVariablesException;
import com.softwareag.is.dynamicvariables.DynamicVariablesHelper;
import com.softwareag.is.dynamicvariables.DynamicVariablesLogger;
import com.softwareag.is.dynamicvariables.resources.DynamicVariablesMsgBundle;
import com.softwareag.util.IDataMap;
import com.wm.adapter.sap.mapping.UserExitService;
import com.wm.app.b2b.server.Server;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.pkg.art.externalization.AdapterConfigurationProcessor;
import com.wm.util.coder.IDataXMLCoder;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * Exposes the inbound routing and outbound mapping entries of WmSAP/config/cbr.cnf as deployment
 * properties of type "RoutingMapping", and writes changed values back.
 */
public class RoutingMappingConfigurationProcessor extends AdapterConfigurationProcessor {

	private static final String WMSAP_PACKAGE_NAME = "WmSAP";
	private static final String ROUTING_MAPPING_CONFIG_FILE_PATH = "/config/cbr.cnf";
	private static final String DOT = ".";
	
	private static final String ROUTING_MAPPING_CONFIG_TYPE = "RoutingMapping";
	private static final String ROUTING_MAPPING_INBOUND = "inbound";
	private static final String ROUTING_MAPPING_OUTBOUND = "outbound";
	private static final String ROUTING_MAPPING_SERVICE = "service";
	private static final String ROUTING_MAPPING_ACTIVE = "active";
	private static final String ACTIVE_YES = "yes";
	private static final String ACTIVE_NO = "no";

	private static final String ROUTING_MAPPING_CONFIG_FILE_MISSING_ERROR_MESSAGE = "Please make sure that cbr.cnf is present in WmSAP/config directory.";
	private static final String ROUTING_MAPPING_SERVICE_EMPTY_ERROR_MESSAGE = "Service Name cannot be empty for IDoc type: ";
	private static final String ROUTING_MAPPING_ACTIVE_EMPTY_ERROR_MESSAGE = "Active value cannot be empty for IDoc type: ";

	public String getType() {
		return ROUTING_MAPPING_CONFIG_TYPE;
	}

	/**
	 * Get the properties at deployment time.
	 */
	public Properties getTemplateProperties() {
		Properties p = new Properties();
		try {
			// check if cbr.cnf exists
			File configFile = new File(Server.getResources().getPackageDir(WMSAP_PACKAGE_NAME),
					ROUTING_MAPPING_CONFIG_FILE_PATH);
			if (configFile.exists()) {
				IData configIData;
				IDataXMLCoder coder = new IDataXMLCoder();
				// read the cbr.cnf file into an IData object
				try (FileInputStream fis = new FileInputStream(configFile)) {
					configIData = coder.decode(fis);
				}
				// retrieve IDocMappings and IDocRoutings objects from the IData
				IDataCursor cursor = configIData.getCursor();
				IData inboundRouting = IDataUtil.getIData(cursor, ROUTING_MAPPING_INBOUND);
				if (inboundRouting != null) {
					populateRoutingMappingProperties(ROUTING_MAPPING_INBOUND, inboundRouting, p);
				}
				IData outboundMapping = IDataUtil.getIData(cursor, ROUTING_MAPPING_OUTBOUND);
				if (outboundMapping != null) {
					populateRoutingMappingProperties(ROUTING_MAPPING_OUTBOUND, outboundMapping, p);
				}
				cursor.destroy();
			}
		} catch (Exception e) {
			// Any read or cast failure is logged, and the properties gathered so far are returned
			// instead of an error.
			DynamicVariablesLogger.logError(DynamicVariablesMsgBundle.DEBUG_MSG, e.getMessage());
		}
		return p;
	}

	private void populateRoutingMappingProperties(String type, IData routingMapping, Properties p) {
		IDataMap routingMappingMap = new IDataMap(routingMapping);
		Set<String> iDocTypes = routingMappingMap.keySet();
		for (String iDocType : iDocTypes) {
			@SuppressWarnings("unchecked")
			Vector<UserExitService> userExitServices = (Vector<UserExitService>) routingMappingMap.get(iDocType);
			// Every service of an IDoc type writes the same two keys, so only the last one in the
			// vector remains. With services A then B under DEBMAS06, the template shows only B.
			for (UserExitService service : userExitServices) {
				// set the service name(example: inbound.DEBMAS06.service
				p.setProperty(type + DOT + iDocType + DOT + ROUTING_MAPPING_SERVICE, service.getService());
				// set the active field(example: inbound.DEBMAS06.active
				p.setProperty(type + DOT + iDocType + DOT + ROUTING_MAPPING_ACTIVE,
						(service.isActive() ? ACTIVE_YES : ACTIVE_NO));
			}
		}

	}

	/**
	 * Process the Routing/Mapping entries during deployment/replication flow.
	 */
	public void process(Properties p) throws DynamicVariablesException {
		// check if cbr.cnf exists
		File f = new File(Server.getResources().getPackageDir(WMSAP_PACKAGE_NAME), ROUTING_MAPPING_CONFIG_FILE_PATH);
		// Unlike getTemplateProperties, a missing file is an error here.
		if (!f.exists()) {
			DynamicVariablesLogger.logError(DynamicVariablesMsgBundle.DEBUG_MSG,
					ROUTING_MAPPING_CONFIG_FILE_MISSING_ERROR_MESSAGE);
			throw new DynamicVariablesException(
					DynamicVariablesHelper.getMessage(DynamicVariablesMsgBundle.CFG_FILE_NOT_FOUND,
							new Object[] { f.getAbsolutePath() }));
		}
		super.processIDataXML(f, p);
	}

	/**
	 * Process updated entries of Routing/Mapping configuration. This implementation
	 * is additive i.e overwrites existing duplicates and adds new entries.
	 */
	@SuppressWarnings("unchecked")
	protected boolean processVariables(IData data, Properties dynamicProperties, String fileName)
			throws DynamicVariablesException {
		boolean routingModified = false;
		boolean mappingModified = false;
		// retrieve IDocMappings and IDocRoutings objects from the input IData
		IDataCursor cursor = data.getCursor();
		// if IDocMappings and IDocRoutings are not present, add them as a record in
		// the input IData
		IData inboundRouting = IDataUtil.getIData(cursor, ROUTING_MAPPING_INBOUND);
		// Both sections are created in the data when missing, even if no property targets them.
		// The data can therefore change while false is returned.
		if (inboundRouting == null) {
			inboundRouting = IDataFactory.create();
			IDataUtil.put(cursor, ROUTING_MAPPING_INBOUND, inboundRouting);
		}
		IData outboundMapping = IDataUtil.getIData(cursor, ROUTING_MAPPING_OUTBOUND);
		if (outboundMapping == null) {
			outboundMapping = IDataFactory.create();
			IDataUtil.put(cursor, ROUTING_MAPPING_OUTBOUND, outboundMapping);
		}
		// fetch the routing and mapping properties separately
		Map<String, Properties> routingMappingMap = DynamicVariablesHelper.groupProperties(dynamicProperties);
		Properties routingProps = routingMappingMap.get(ROUTING_MAPPING_INBOUND);
		Properties mappingProps = routingMappingMap.get(ROUTING_MAPPING_OUTBOUND);

		routingModified = processIDocServiceVariables(routingProps, inboundRouting);
		mappingModified = processIDocServiceVariables(mappingProps, outboundMapping);
		cursor.destroy();
		// True if either direction changed.
		return routingModified || mappingModified;
	}

	/**
	 * Iterate through the properties provided for Routing/Mapping in deployment
	 * packages, and add them to Routing/Mapping array of UserExitServices.
	 */
	@SuppressWarnings("unchecked")
	private boolean processIDocServiceVariables(Properties props, IData idata) throws DynamicVariablesException {
		boolean modified = false;
		if (props != null) {
			Map<String, Properties> iDocServiceMap = DynamicVariablesHelper.groupProperties(props);
			Set<String> iDocTypes = iDocServiceMap.keySet();
			// for each IDoc type
			for (String iDocType : iDocTypes) {
				// Null or empty IDoc type keys are skipped.
				if (iDocType != null && !iDocType.isEmpty()) {
					// fetch the vector of user exit services
					IDataCursor cursor = idata.getCursor();
					Vector<UserExitService> userExitServices = (Vector<UserExitService>) IDataUtil.get(cursor, iDocType);
					Properties serviceProps = iDocServiceMap.get(iDocType);
					if (serviceProps != null) {
						DynamicVariable serviceNameVariable = processVariable(serviceProps.getProperty(ROUTING_MAPPING_SERVICE, ""));
						String serviceName = serviceNameVariable.getValue();
						DynamicVariable activeVariable = processVariable(serviceProps.getProperty(ROUTING_MAPPING_ACTIVE, ""));
						String active = activeVariable.getValue();
						if (serviceName != null && serviceName.isEmpty()) {
							throw new DynamicVariablesException(
									ROUTING_MAPPING_SERVICE_EMPTY_ERROR_MESSAGE + iDocType);
						}
						// Names are checked before any change to this IDoc type. IDoc types
						// handled earlier in the loop may already have been changed in idata when
						// this throws.
						String msg = NSName.validateName(serviceName);
           				if (msg != null) {
           					throw new DynamicVariablesException("Service name "+ serviceName + "is invalid. Cause: "+ msg) ;
           				}						
						// Any non-empty value other than "yes" is treated as inactive.
						if (active != null && active.isEmpty()) {
							throw new DynamicVariablesException(
									ROUTING_MAPPING_ACTIVE_EMPTY_ERROR_MESSAGE + iDocType);
						}

						if (userExitServices != null) {
							int index = -1;
							int size = userExitServices.size();
							for (int i=0; i< size; i++) {
								String existingServiceName = userExitServices.get(i).getService();
								// The first service with a matching name is used; later duplicates
								// are left untouched.
								if (serviceName.equals(existingServiceName)) {
									index = i;	
									break;
								}
							}
							
							if (index != -1) {
								UserExitService existingService = userExitServices.elementAt(index);
								// The entry was found by name, so only a different active value
								// leads to an update. An identical entry is skipped and does not
								// count as a modification.
								if (!existingService.getService().equals(serviceName)
										|| !active.equals(existingService.isActive() ? ACTIVE_YES : ACTIVE_NO)) {
									if (!active.equals(existingService.isActive() ? ACTIVE_YES : ACTIVE_NO)) {
										// if the user's decided to activate the service, then all services should be
										// made inactive
										if (ACTIVE_YES.equals(active)) {
											// Deactivate before setting the flag so that the
											// chosen service ends up as the only active one. In
											// the reverse order its own flag would be cleared.
											deactivateAllUserExitServices(userExitServices);
										}
										// if service is existing but only its active status is different
										existingService.setActive(active.equals(ACTIVE_YES));
										modified = true;
									}
								} else {
									// service is existing and identical, nothing to update
									continue;
								}
							} else {
								// if service does not exist
								UserExitService newService = new UserExitService(serviceName, active.equals(ACTIVE_YES));
								// The new service is added after the others are cleared, so it
								// keeps its active flag.
								if (ACTIVE_YES.equals(active)) {
									deactivateAllUserExitServices(userExitServices);
								}
								userExitServices.addElement(newService);
								modified = true;
							}
						} else {
							// if userExitServices vector is not present
							userExitServices = new Vector<UserExitService>();
							UserExitService newService = new UserExitService(serviceName, active.equals(ACTIVE_YES));
							userExitServices.addElement(newService);
							modified = true;
						}
						// Note: Once userExitServices is modified, it is not updated
						// in the cnf file(idata) unless we set the value explicitly, using IDataUtil.put()
						IDataUtil.put(cursor, iDocType, userExitServices);
					}
				}

			}
		}
		return modified;
	}
	
	/**
	 * Deactivate all services. Ensures only one user exit service is active per IDoc type in cnf file.
	 * @param userExitServices Vector UserExitServices vector to be updated.
	 */
	private void deactivateAllUserExitServices(Vector<UserExitService> userExitServices) {
		for (UserExitService service: userExitServices) {
			 service.setActive(false);
		 }
	}

}
