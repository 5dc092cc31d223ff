/*
 * Checks that GetMacAddress answers an interface name, an underscore, then six upper-case hex
 * pairs joined by colons.
 */
package com.lorralor.mactools;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GetMacToolsTest {
	@Test
	public void answersInterfaceNameAndMacAddress() throws Exception {
		String mac = GetMacTools.GetMacAddress();
		assertTrue(mac, mac.matches("[^_\\s]+_([0-9A-F]{2}:){5}[0-9A-F]{2}"));
	}
}
