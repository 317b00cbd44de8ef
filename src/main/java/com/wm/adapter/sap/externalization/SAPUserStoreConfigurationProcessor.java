package com.wm.adapter.sap.externalization;

import com.softwareag.is.dynamicvariables.DynamicVariable;
import com.softwareag.is.dynamicvariables.DynamicVariablesEncryptor;
import com.softwareag.is.dynamicvariables.DynamicVariablesException;
import com.softwareag.is.dynamicvariables.DynamicVariablesHelper;
import com.softwareag.is.dynamicvariables.DynamicVariablesLogger;
import com.softwareag.is.dynamicvariables.resources.DynamicVariablesMsgBundle;
import com.wm.adapter.sap.util.SAPUserStore;
import com.wm.pkg.art.externalization.AdapterConfigurationProcessor;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Maps SAP user store entries to properties of the form <alias>.userName and <alias>.userPassword.
 */
public class SAPUserStoreConfigurationProcessor extends AdapterConfigurationProcessor {
	private static final String SAP_USERSTORE_CONFIG_TYPE = "SAPUserStore";
	private static final String DOT = ".";
	
	private static final String SAPUSER_USERNAME = "userName";
	private static final String SAPUSER_USER_PASSWORD = "userPassword";		
	private static final String SAPUSER_PASSWORD_MASK = "*****";

	private static final String SAPUSER_ALIAS_EMPTY_ERROR_MESSAGE = "SAP User Alias cannot be null or empty."; 
	private static final String SAPUSER_STORE_UPDATE_ERROR_MESSAGE = "SAPUserStore cannnot be updated: ";
	private static final String SAPUSER_USERNAME_EMPTY_ERROR_MESSAGE = "SAP User Name cannot be empty for User Alias: ";
	private static final String SAPUSER_USERPASSWORD_EMPTY_ERROR_MESSAGE = "SAP User Password cannot be empty for User Alias: ";

	public String getType() {
		return SAP_USERSTORE_CONFIG_TYPE;
	}

	/**
	 * Get the existing SAP user store
	 */
	public Properties getTemplateProperties() {
		Properties p = new Properties();
		try {
			// load the SAP user store and list the existing entries
			SAPUserStore.load();
			SAPUserStore.SAPUser[] sapUsers = SAPUserStore.listEntries();
			for (SAPUserStore.SAPUser user: sapUsers) {
				p.setProperty(user.getAlias() + DOT + SAPUSER_USERNAME, user.getName());
				// Stored passwords are never exposed. If "*****" is sent back unchanged, the stored
				// password is kept.
				p.setProperty(user.getAlias() + DOT + SAPUSER_USER_PASSWORD, SAPUSER_PASSWORD_MASK);
			}		
		} catch (Exception e) {
			DynamicVariablesLogger.logError(DynamicVariablesMsgBundle.DEBUG_MSG, e.getMessage());
		}
		return p;
	}

	/**
	 * Process the SAP User Store entries during deployment/replication flow.
	 */
	public void process(Properties p) throws DynamicVariablesException {
        Map<String, Properties> sapUsersMap = DynamicVariablesHelper.groupProperties(p);
        Set<String> sapUserAliases = sapUsersMap.keySet();
		try {
			// load the SAP user store
			SAPUserStore.load();
	        for (String userAlias: sapUserAliases) {
	            if (userAlias != null && !userAlias.isEmpty()) {
		            Properties sapUserProps = sapUsersMap.get(userAlias); 
		        	updateSAPUserStore(userAlias, sapUserProps);
	            } else {
	        		// Aliases handled before this point have already been written to the store.
	        		throw new DynamicVariablesException(SAPUSER_ALIAS_EMPTY_ERROR_MESSAGE);
	            }
	        }
		} catch (Exception e) {
			// Every failure, including the empty-alias error above, is rethrown with this prefix,
			// carrying only the original message.
			throw new DynamicVariablesException(SAPUSER_STORE_UPDATE_ERROR_MESSAGE + e.getMessage());
		}
	}

	/**
	 * Update the SAP user store
	 * @param userAlias Alias of SAP user
	 * @param userProps Properties containing the user details
	 * @throws Exception
	 */
	private void updateSAPUserStore(String userAlias, Properties userProps) throws Exception {
		// An alias with no properties is skipped without error.
		if (userProps == null) {
			return;
		}
		DynamicVariable userNameVariable = processVariable(userProps.getProperty(SAPUSER_USERNAME));
		String userName = userNameVariable.getValue();
		DynamicVariable userPasswordVariable = processVariable(userProps.getProperty(SAPUSER_USER_PASSWORD));
		// Decryption happens before the empty check, so a value that decrypts to empty is also
		// rejected.
		String userPassword = decryptPassword(userPasswordVariable.getValue());

		// Only an empty name is rejected here; null passes this check.
		if (userName != null && userName.isEmpty()) {
			throw new DynamicVariablesException(SAPUSER_USERNAME_EMPTY_ERROR_MESSAGE + userAlias);
		}
		if (userPassword != null && userPassword.isEmpty()) {
			throw new DynamicVariablesException(SAPUSER_USERPASSWORD_EMPTY_ERROR_MESSAGE + userAlias);
		}
		// if user already exists
		if (SAPUserStore.exists(userAlias)) {
			SAPUserStore.SAPUser user = SAPUserStore.get(userAlias);
			// the masked password of the template stands for the stored one
			if (SAPUSER_PASSWORD_MASK.equals(userPassword)) {
				userPassword = user.getPassword();
			}
			// if environment-specific properties are different from what's in existing userstore
			// then modify the userstore with the new parameters
			if (!userName.equals(user.getName()) || !userPassword.equals(user.getPassword())) {
				SAPUserStore.put(userAlias, userName, userPassword);
			}
		} else {
			// add a new user in the userstore
			SAPUserStore.add(userAlias, userName, userPassword);
		}
	}
	
    /**
     * Decrypt the SAP User Password
     * @param data Variable containing the password, possibly encrypted
     * @return Decrypted password
     * @throws Exception 
     */
	private String decryptPassword(String data) throws Exception {
		String password;
        DynamicVariablesEncryptor dynamicVariablesEncryptor = DynamicVariablesEncryptor.instance();
        // A value that is not encrypted is returned as given.
        if(dynamicVariablesEncryptor.isEncrypted(data)) {
           password = dynamicVariablesEncryptor.decryptData(data);                            
        } else {
        	password = data;
        }
        return password;
     
    }

}
