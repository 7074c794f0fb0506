package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that GameCanvas forwards paint, key, pointer and resize events to. Handlers return 0
 * when they consume the event and 1 otherwise.
 */
public abstract class GameScreen {
	/**
	 * Paint the game screen.
	 * 
	 * @param g
	 *            the graphics object.
	 */
	public abstract void paint(Graphics g);

	/**
	 * The given key was pressed.
	 * 
	 * @param key
	 *            the key.
	 * 
	 * @return 0 if the key was handled, 1 otherwise.
	 */
	public abstract int handleKey(int key);

	/**
	 * Handle a pointer pressed event.
	 * 
	 * @param x
	 *            the x coordinate of the pointer event.
	 * @param y
	 *            the y coordinate of the pointer event.
	 * 
	 * @return 0 if the point lies in a known region, 1 otherwise.
	 */
	public abstract int pointerPressed(int x, int y);

	/**
	 * Handle a pointer released event.
	 * 
	 * @param x
	 *            the x coordinate of the pointer event.
	 * @param y
	 *            the y coordinate of the pointer event.
	 * 
	 * @return 0 if the event was handled, 1 otherwise.
	 */
	public abstract int pointerReleased(int x, int y);

	/**
	 * Rebuild the layout.
	 */
	public abstract void rebuildLayout();

}
