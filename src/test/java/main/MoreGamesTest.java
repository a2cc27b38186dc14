/*
 * Checks that confirming the more-games page asks the platform to open a store address and that
 * the MIDlet then stops. A dynamic proxy is put in place of the MicroEmulator that MIDletBridge
 * holds. It records each platformRequest argument and answers false, and the test expects exactly
 * one recorded request.
 */
package main;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class MoreGamesTest {

	@Test
	public void confirmingOpensTheStoreAddressAndTheMidletStops() {
		Emulator.startToTitle();
		// The host's platformRequest, recorded: the emulator has no browser to hand it to.
		List<String> requests = new ArrayList<String>();
		MicroEmulator host = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
				MicroEmulator.class.getClassLoader(), new Class[] { MicroEmulator.class },
				(proxy, method, args) -> {
					if (method.getName().equals("platformRequest")) {
						requests.add((String) args[0]);
						return Boolean.FALSE;
					}
					// Passing every other call to the real host keeps the emulator running under
					// the proxy.
					return method.invoke(host, args);
				}));
		Emulator.choose("menuStart", 6); // 更多游戏
		Emulator.waitState(134, 5000);
		Emulator.press(Emulator.SOFT_LEFT);
		Emulator.waitUntil(Emulator::closed, 5000, "the MIDlet to stop");
		assertEquals("[http://store.example/gamecms/go/jpgd]", requests.toString());
	}
}
