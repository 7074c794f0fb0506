/*
 * Starts the shared burst Player on its own thread; a player that is not closed is stopped before
 * start is called.
 */
package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

final class MusicThread extends Thread {
	MusicThread(MenuScreen outer) {
	}

	public final void run() {
		try {
			if (MenuScreen.burstPlayer != null && MenuScreen.burstPlayer.getState() != Player.CLOSED) {
				MenuScreen.burstPlayer.stop();
			}
			MenuScreen.burstPlayer.start();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
	}
}
