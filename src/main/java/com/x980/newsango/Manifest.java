/*
 * Holds the permission name string used for the app's C2DM message permission.
 */
package com.x980.newsango;

public final class Manifest {
	public Manifest() {}
	public static final class permission {
		public permission() {}
		// C2DM 权限名（applicationId + .permission.C2D_MESSAGE）
		public static final String C2D_MESSAGE = "com.x980.newsango.permission.C2D_MESSAGE";
	}
}
