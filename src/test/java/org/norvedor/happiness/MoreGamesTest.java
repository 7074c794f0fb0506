package org.norvedor.happiness;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.ui.Message;

/** "Daha Fazlası": in a JVM of its own, since it closes the game. */
public class MoreGamesTest
{
	@Test
	public void leftSoftKeyOpensMoreGamesAndCloses() throws Exception
	{
		Vector messages = new Vector();
		// Registered before the start, so that no message is missed.
		Message.addListener((level, title, text, error) -> messages.addElement(text));
		GameTest.start();
		// Note each link that the game asks the host for, and whether it had closed by then.
		Vector requests = new Vector();
		MicroEmulator host = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
			new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
				if (method.getName().equals("platformRequest"))
					requests.addElement(args[0] + (GameTest.closed() ? " after closing" : ""));
				// Forwarded, so the host still handles the request.
				return method.invoke(host, args);
			}));
		GameTest.display().keyPressed(-6);
		GameTest.await(GameTest::closed);
		GameTest.await(() -> messages.toString().contains("http://more-games.example"));
		assertEquals("[http://more-games.example]", requests.toString());
	}
}
