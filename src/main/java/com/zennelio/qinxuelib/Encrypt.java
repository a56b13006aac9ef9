/*
 * Two static string transforms, implemented natively and loaded once at class initialization.
 */
package com.zennelio.qinxuelib;

public class Encrypt {
	static {
		// An UnsatisfiedLinkError here leaves the class unusable.
		System.loadLibrary("QinxueLib");
	}

	public native static String encode(String plain);
	
	public native static String decode(String cipher);
}
