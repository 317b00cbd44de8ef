package com.wm.adapter.sap.util;

import com.softwareag.util.IDataMap;
import com.wm.app.b2b.server.Server;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.util.coder.IDataXMLCoder;

import java.beans.ConstructorProperties;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The adapter's store of SAP logon users by alias, kept in WmSAP/config/sapusers.cnf.
 */
public class SAPUserStore {
	private static final String WMSAP_PACKAGE_NAME = "WmSAP";
	private static final String USER_STORE_FILE_PATH = "/config/sapusers.cnf";

	private static IData users = IDataFactory.create();

	/**
	 * Reads the store from its file anew; with no file, the store is empty.
	 */
	public static void load() throws IOException {
		File file = storeFile();
		if (!file.exists()) {
			users = IDataFactory.create();
			return;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			users = new IDataXMLCoder().decode(in);
		}
	}

	/**
	 * Returns the users, in the order in which they were first added.
	 */
	public static SAPUser[] listEntries() {
		IDataMap usersMap = new IDataMap(users);
		return usersMap.keySet().stream().map(usersMap::get).toArray(SAPUser[]::new);
	}

	/**
	 * Tells whether a user has the alias.
	 */
	public static boolean exists(String alias) {
		return get(alias) != null;
	}

	/**
	 * Returns the user of the alias, or null.
	 */
	public static SAPUser get(String alias) {
		IDataCursor cursor = users.getCursor();
		SAPUser user = (SAPUser) IDataUtil.get(cursor, alias);
		cursor.destroy();
		return user;
	}

	/**
	 * Adds a user under a new alias, and writes the store.
	 */
	public static void add(String alias, String userName, String password) throws IOException {
		put(alias, userName, password);
	}

	/**
	 * Sets the user of the alias, and writes the store.
	 */
	public static void put(String alias, String userName, String password) throws IOException {
		IDataCursor cursor = users.getCursor();
		IDataUtil.put(cursor, alias, new SAPUser(alias, userName, password));
		cursor.destroy();
		new IDataXMLCoder().writeToFile(storeFile(), users);
	}

	private static File storeFile() {
		return new File(Server.getResources().getPackageDir(WMSAP_PACKAGE_NAME), USER_STORE_FILE_PATH);
	}

	/**
	 * An SAP logon user: its alias, user name and password.
	 */
	public static class SAPUser {
		private final String alias;
		private final String name;
		private final String password;

		/**
		 * Creates the user.
		 */
		@ConstructorProperties({ "alias", "name", "password" })
		public SAPUser(String alias, String name, String password) {
			this.alias = alias;
			this.name = name;
			this.password = password;
		}

		/**
		 * Returns the alias.
		 */
		public String getAlias() {
			return alias;
		}

		/**
		 * Returns the SAP user name.
		 */
		public String getName() {
			return name;
		}

		/**
		 * Returns the password.
		 */
		public String getPassword() {
			return password;
		}
	}
}
