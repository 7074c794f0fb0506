/*
 * Thread whose run method drives the singleton canvas's game loop.
 */
package org.norvedor.happiness;

import unnamed.GameCanvas;

final class GameLoopThread extends Thread {
	GameLoopThread(Happiness outer) {
	}

	public final void run() {
		GameCanvas.getCanvas().runLoop();
	}
}
