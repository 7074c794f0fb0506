package org.norvedor.happiness;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** "Daha Fazlası": in a JVM of its own, since it closes the game. */
public class MoreGamesTest
{
	@Test
	public void leftSoftKeyOpensMoreGamesAndCloses() throws Exception
	{
		Vector messages = new Vector();
		Message.addListener((level, title, text, error) -> messages.addElement(text));
		GameTest.start();
		GameTest.display().keyPressed(-6);
		GameTest.await(GameTest::closed);
		GameTest.await(() -> messages.toString().contains("http://more-games.example"));
	}
}
