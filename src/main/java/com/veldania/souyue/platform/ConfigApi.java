package com.veldania.souyue.platform;

/**
 * Which product this build is.
 */
public class ConfigApi {

	/**
	 * False: this build is not the main search app but the enterprise one.
	 */
	public static boolean isSouyue() {
		return false;
	}
}
