/*
 * Menu screen that shows the bubble grid with two labelled bottom regions and turns keys and
 * touches into focus moves, pops and exit requests. Touch hit-testing uses the regions table of
 * rectangles {left, top, right, bottom}. A release in the bubble area focuses the touched cell and
 * reuses the fire-key path. paint updates selectedCell from whichever cell is focused, so keys act
 * on the cell focused at the last repaint. The burst Player is shared with MusicThread.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import org.norvedor.happiness.GameState;
import org.norvedor.happiness.Happiness;

public final class MenuScreen extends GameScreen
{
	private static MenuScreen instance;
	private static Cell selectedCell = null;
	private static boolean ready = false;
	private final static Hashtable regions = new Hashtable();
	public static Player burstPlayer = null;
	
	private MenuScreen()
	{
		// For a 240x320 screen with font height 16, the bottom band starts at y=320-32=288. The
		// left region spans x 0..120, the right region spans 120..240, and the bubble area covers
		// y 0..288.
		regions.put("Daha Fazlası", new int[] {0, GameState.screenHeight-(GameState.font.getHeight()<<1),
			GameState.centerX, GameState.screenHeight});
		regions.put("Çıkış", new int[] {GameState.centerX,
			GameState.screenHeight-(GameState.font.getHeight()<<1),
			GameState.screenWidth, GameState.screenHeight});
		regions.put("Balonlar", new int[] {0, 0, GameState.screenWidth,
			GameState.screenHeight-(GameState.font.getHeight()<<1)});
		// If creating the player fails, only a trace is printed and burstPlayer stays null.
		InputStream is = Happiness.instance.getClass().getResourceAsStream("/burst.mp3");
		try {	
			burstPlayer = Manager.createPlayer(is, "audio/mpeg");
			burstPlayer.prefetch();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
	}
	
	public static GameScreen getScreen()
	{
		if (instance == null)
			instance = new MenuScreen();
		return instance;
	}
	
	public final int handleKey(int key)
	{
		switch (key) {
		case Canvas.KEY_STAR:
		case -6: // left soft key
			try {
				Happiness.instance.platformRequest("http://more-games.example");
			} catch (ConnectionNotFoundException ex) {
			}
			Happiness.instance.notifyDestroyed();
			// Falls through and exits once more.
		case Canvas.KEY_POUND:
		case -7: // right soft key
			Happiness.instance.notifyDestroyed();
			return 0;

		// Each movement case first focuses the neighbour and then clears selectedCell, wrapping at
		// every edge.
		case Canvas.KEY_NUM2:
		case -1: // up
			// Up from row 0 wraps to the last row, for example to row 7 when there are 8 rows.
			if (selectedCell.row == 0)
				GameState.grid[selectedCell.column][GameState.rows-1].focused = true;
			else
				GameState.grid[selectedCell.column][selectedCell.row-1].focused = true;
			selectedCell.focused = false;
			return 0;
			
		case Canvas.KEY_NUM4:
		case -3: // left
			if (selectedCell.column == 0)
				GameState.grid[GameState.columns-1][selectedCell.row].focused = true;
			else
				GameState.grid[selectedCell.column-1][selectedCell.row].focused = true;
			selectedCell.focused = false;
			return 0;
			
		case Canvas.KEY_NUM6:
		case -4: // right
			if (selectedCell.column < (GameState.columns-1))
				GameState.grid[selectedCell.column+1][selectedCell.row].focused = true;
			else
				GameState.grid[0][selectedCell.row].focused = true;
			selectedCell.focused = false;
			return 0;
			
		case Canvas.KEY_NUM8:
		case -2: // down
			if (selectedCell.row < (GameState.rows-1))
				GameState.grid[selectedCell.column][selectedCell.row+1].focused = true;
			else
				GameState.grid[selectedCell.column][0].focused = true;
			selectedCell.focused = false;
			return 0;
			
		case Canvas.KEY_NUM5:
		case -5: // fire
			// The sound thread starts only on a cell's first pop; later fire presses leave it
			// popped without sound.
			if (!selectedCell.popped) {
				new MusicThread(this).start();
			}
			selectedCell.popped = true;
			
			return 0;
		}

		return 1;
	}
	
	public final void paint(Graphics g) {
		// Paint background
		g.setColor(0x8cb1ce);
		g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
		
		// Paint menu text
		g.setColor(0);
		g.drawString("Daha Fazlası", 5, GameState.screenHeight, Graphics.BOTTOM|Graphics.LEFT);
		g.drawString("Çıkış", GameState.screenWidth-5, GameState.screenHeight, Graphics.BOTTOM|Graphics.RIGHT);
		
		// Paint sprites
		for (int row=0; row<GameState.rows; row++) {
			for (int column=0; column<GameState.columns; column++) {
				Cell cell = GameState.grid[column][row];
				// Columns are centered by splitting the leftover width. For example, (240-6*38)/2
				// = 6, so column 2 starts at x=6+76=82. Rows start at y=0.
				int cx = ((GameState.screenWidth-(GameState.columns*GameState.cellWidth))/2) + (column*GameState.cellWidth);
				int cy = (row*GameState.cellHeight);
				GameState.bubbleSprite.setFrame((cell.popped)? 1 : 0);
				GameState.bubbleSprite.setRefPixelPosition(cx, cy);
				GameState.bubbleSprite.paint(g);
				// The last focused cell found becomes selectedCell, which is the cell handleKey
				// moves from.
				if (GameState.grid[column][row].focused)
					selectedCell = GameState.grid[column][row];
			}
		}
		
		// Paint finger if the device has no pointer events
		if (!GameState.pointerSupported) for (int row=0; row<GameState.rows; row++) {
			for (int column=0; column<GameState.columns; column++) {
				if (GameState.grid[column][row].focused) {
					int cx = ((GameState.screenWidth-((GameState.screenWidth/GameState.cellWidth)*GameState.cellWidth))/2) + (column*GameState.cellWidth);
					int cy = (row*GameState.cellHeight);
					g.drawImage(GameState.fingerImage,
							cx + (GameState.cellWidth/4),
							cy + (GameState.cellHeight/2),
							Graphics.TOP|Graphics.LEFT);
					
					// break leaves only the column loop; the row loop keeps scanning.
					break;
				}
			}
		}
	}

	/**
	 * Returns the first region whose rectangle contains the point, edges included, or the sentinel
	 * "BOŞ", which is not a key in regions. A point on a shared edge such as y=288 matches two
	 * rectangles, and Hashtable enumeration order decides which one is returned.
	 */
	private static String findRegion(int x, int y)
	{
		if (regions.size() == 0)
			return "BOŞ";
		else {
			for (Enumeration e = regions.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				int[] coords = (int[]) regions.get(key);
				if (x >= coords[0] && x <= coords[2]) {
					if (y >= coords[1] && y <= coords[3])
						return key;
				}
			}
		}

		return "BOŞ";
	}

	public final int pointerPressed(int x, int y)
	{
		// Returns 0 only when the point lies inside a region; the press itself changes no state.
		if (regions.get(findRegion(x, y)) == null)
			return 1;
		
		return 0;
	}

	public final int pointerReleased(int x, int y)
	{
		String key = findRegion(x, y);
		if (regions.get(key) == null)
			return 1;

		// The label regions reuse the soft-key handlers, so touch and keys share the same exit
		// paths.
		if (key.equals("Daha Fazlası")) {
			handleKey(-6); // left soft key
			return 0;
		}
		if (key.equals("Çıkış")) {
			handleKey(-7); // right soft key
			return 0;
		}
		
		if (key.equals("Balonlar")) {
			for (int row=0; row<GameState.rows; row++) {
				for (int column=0; column<GameState.columns; column++) {
					int cx = ((GameState.screenWidth-(GameState.columns*GameState.cellWidth))/2) + (column*GameState.cellWidth);
					int cy = (row*GameState.cellHeight);
					// The strict comparisons leave a cell's edge pixels unmatched, so a touch
					// there falls through and returns 1.
					if (x > cx && x < cx+GameState.cellWidth) {
						if (y > cy && y < cy+GameState.cellHeight) {
							// selectedCell is set here instead of waiting for paint, because
							// handleKey(-5) pops selectedCell.
							selectedCell.focused = false;
							GameState.grid[column][row].focused = true;
							selectedCell = GameState.grid[column][row];
							handleKey(-5); // fire
							
							return 0;
						}
					}
				}
			}
		}

		return 1;
	}

	/**
	 * Called after GameState.resize; put replaces the rectangle under each existing key with
	 * values from the new size.
	 */
	public final void rebuildLayout()
	{
		// Rebuild the regions.
		regions.put("Daha Fazlası", new int[] { 0,
				GameState.screenHeight - (GameState.font.getHeight() << 1),
				GameState.centerX, GameState.screenHeight });
		regions.put("Çıkış", new int[] {
				GameState.centerX,
				GameState.screenHeight - (GameState.font.getHeight() << 1),
				GameState.screenWidth, GameState.screenHeight });
		regions.put("Balonlar", new int[] {0, 0, GameState.screenWidth,
				GameState.screenHeight - (GameState.font.getHeight() << 1) });

	}
}
