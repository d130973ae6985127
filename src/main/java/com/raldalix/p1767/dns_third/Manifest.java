/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.raldalix.p1767.dns_third;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.raldalix.p1767.dns_third.permission.C2D_MESSAGE";
	}
}
