/*
 * Exposes a single permission name string as a constant.
 */
package com.velrano.millionaire;

public final class Manifest {
	/**
	 * Compile-time constant, so referencing code gets the value inlined.
	 */
	public final static class permission { public final static String C2D_MESSAGE = "com.velrano.millionaire.permission.C2D_MESSAGE"; }
}
