package org.norvedor.happiness;

import org.junit.Test;

/** "Çıkış": in a JVM of its own, since it closes the game. */
public class ExitTest
{
	/**
	 * The right soft key is code -7; closing is asynchronous, hence the wait.
	 */
	@Test
	public void rightSoftKeyCloses() throws Exception
	{
		GameTest.start();
		GameTest.display().keyPressed(-7);
		GameTest.await(GameTest::closed);
	}
}
