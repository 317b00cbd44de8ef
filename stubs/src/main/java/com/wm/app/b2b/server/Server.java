package com.wm.app.b2b.server;

import java.io.File;

/**
 * Stand-in for the host server's API: the server's folders, under the server home that the system
 * property server.home names (default: the working directory).
 */
public class Server {

	/**
	 * Returns the server's resources.
	 */
	public static Resources getResources() {
		return new Resources();
	}

	/**
	 * The folders of the server.
	 */
	public static class Resources {

		/**
		 * Returns the folder of the named package: server home/packages/name.
		 */
		public File getPackageDir(String name) {
			return new File(System.getProperty("server.home", "."), "packages/" + name);
		}
	}
}
