package com.pelvevik;

import java.security.Permission;

/**
 * Turns System.exit into an ExitTrap.Exit thrown at the caller, so a test can see the app leave.
 */
public final class ExitTrap extends SecurityManager {
	public static final class Exit extends SecurityException {
		public Exit(int status) {
			super("exit " + status);
		}
	}

	public static void install() {
		System.setSecurityManager(new ExitTrap());
	}

	public static void remove() {
		System.setSecurityManager(null);
	}

	@Override
	public void checkExit(int status) {
		throw new Exit(status);
	}

	@Override
	public void checkPermission(Permission perm) {
	}
}
