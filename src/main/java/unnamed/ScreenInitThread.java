/*
 * Runs GameState.initialize on its own thread so that its two-second sleep doesn't block the game
 * loop.
 */
package unnamed;

import org.norvedor.happiness.GameState;
import org.norvedor.happiness.Happiness;

final class ScreenInitThread extends Thread {
	ScreenInitThread(GameCanvas outer) {
	}

	public final void run() {
		// Initialize the game.
		GameState.initialize(Happiness.instance.display.getCurrent());
	}
}
