/*
 * Runs the game in MicroEmulator's headless host and checks it by making the host's own display
 * calls: key presses, pointer presses and releases, a size change and paints. start launches the
 * host once, waits for the screen size, keeps the first frame as the splash, then waits for the
 * painted grid. The tests run in name order on one shared game, so focus and popped bubbles carry
 * over from one test to the next. Each input is followed by paint, which queues behind it, so
 * state is read only after the game has handled that input.
 */
package org.norvedor.happiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import unnamed.Cell;
import unnamed.MenuScreen;

/** The game in MicroEmulator's headless host, driven as the host drives it. The last test closes it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
	/**
	 * Compared with rgb's results, which carry no alpha.
	 */
	static final int BACKGROUND = 0x8cb1ce, BUBBLE = 0xe03c3c, POPPED = 0xffffff, FINGER = 0x202020;
	static Image splash;

	@BeforeClass
	public static void start() throws Exception
	{
		Headless.main(new String[] {"--usesystemclassloader", "org.norvedor.happiness.Happiness"});
		// Stays 0 until the game has measured the screen, and paint needs it to size its image.
		await(() -> GameState.screenWidth > 0);
		splash = paint();
		// The top-left pixel turns from the splash's black to the grid's background once the grid
		// is drawn.
		await(() -> GameState.loaded && rgb(paint(), 0, 0) == BACKGROUND);
	}

	@Test
	public void test1StartShowsSplashThenGrid() throws Exception
	{
		assertEquals(0, rgb(splash, 0, 0)); // black behind the splash text, the grid's background after
		// With the default 176 by 220 screen and 38 by 37 cells, integer division gives 4 columns
		// and 5 rows.
		assertEquals(176 / 38, GameState.columns);
		assertEquals(220 / 37, GameState.rows);
		assertSame(GameState.grid[0][0], focused());
		assertEquals(0, poppedCount());
		assertTrue(MenuScreen.burstPlayer != null);
	}

	@Test
	public void test2FocusMovesAndWraps() throws Exception
	{
		int last = GameState.columns - 1, bottom = GameState.rows - 1;
		// Each step is a key code, then the column and row expected to have focus, starting from
		// the first cell.
		int[][] steps = {{-3, last, 0}, {Canvas.KEY_NUM6, 0, 0}, {-1, 0, bottom}, {Canvas.KEY_NUM8, 0, 0},
				{-4, 1, 0}, {-2, 1, 1}, {Canvas.KEY_NUM4, 0, 1}, {Canvas.KEY_NUM2, 0, 0}};
		for (int[] step : steps) {
			key(step[0]);
			assertSame("after key " + step[0], GameState.grid[step[1]][step[2]], focused());
		}
	}

	@Test
	public void test3FirePopsFocusedBubbleWithOneSound() throws Exception
	{
		Vector sounds = new Vector();
		// Counts every event the player sends, so the wait below expects exactly one.
		MenuScreen.burstPlayer.addPlayerListener((player, event, data) -> sounds.addElement(event));
		Image screen = key(Canvas.KEY_NUM5);
		assertEquals(POPPED, rgb(screen, x(0), y(0)));
		assertEquals(BUBBLE, rgb(screen, x(1), y(0)));
		await(() -> sounds.size() == 1); // the burst played to its end

		// Popping it again starts no sound, not even from a fresh player.
		MenuScreen.burstPlayer = Manager.createPlayer(getClass().getResourceAsStream("/burst.mp3"), "audio/mpeg");
		MenuScreen.burstPlayer.prefetch();
		MenuScreen.burstPlayer.addPlayerListener((player, event, data) -> sounds.addElement(event));
		// Fires on the same, already popped bubble; a second's wait leaves time for any sound to
		// be reported.
		key(-5);
		Thread.sleep(1000);
		assertEquals(1, sounds.size());
	}

	@Test
	public void test4TapFocusesAndPopsBubble() throws Exception
	{
		Cell before = focused();
		int popped = poppedCount();
		// x = 2 lies in the left margin: 176 - 4 × 38 = 24, so 12 pixels on each side.
		tap(2, y(3)); // left of column 0
		assertSame(before, focused());
		assertEquals(popped, poppedCount());

		tap(x(2), y(3));
		assertSame(GameState.grid[2][3], focused());
		assertTrue(GameState.grid[2][3].popped);
	}

	@Test
	public void test5FingerOnlyWithoutPointerEvents() throws Exception
	{
		Cell cell = focused();
		// Four pixels below the focused bubble's centre, where the test expects the finger.
		int x = x(cell.column), y = y(cell.row) + 4;
		assertNotEquals(FINGER, rgb(paint(), x, y));
		GameState.pointerSupported = false;
		assertEquals(FINGER, rgb(paint(), x, y));
		GameState.pointerSupported = true;
	}

	@Test
	public void test6ResizeMovesGridAndTapRegions() throws Exception
	{
		((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 240, 300));
		// Now 240 / 38 = 6 columns and 300 / 37 = 8 rows, so cell (5, 6) exists only in the
		// resized grid.
		display().sizeChanged();
		assertEquals(240 / 38, GameState.columns);
		assertEquals(300 / 37, GameState.rows);
		// Lets the resize be handled before x and y are used for the tap.
		paint();
		tap(x(5), y(6));
		assertTrue(GameState.grid[5][6].popped);
		assertFalse(closed());
		// Bottom-right corner of the 240 by 300 screen.
		touch(235, 298); // "Çıkış"
		await(GameTest::closed);
	}

	static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** The screen, painted on the host's event thread once the input sent before has been delivered. */
	static Image paint() throws Exception
	{
		Image image = Image.createImage(GameState.screenWidth, GameState.screenHeight);
		CountDownLatch done = new CountDownLatch(1);
		display().getDisplay().callSerially(() -> {
			display().paint(image.getGraphics());
			done.countDown();
		});
		// Fails if the event thread has not painted within ten seconds.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return image;
	}

	static Image key(int code) throws Exception
	{
		display().keyPressed(code);
		return paint();
	}

	static void tap(int x, int y) throws Exception
	{
		touch(x, y);
		paint();
	}

	static void touch(int x, int y)
	{
		display().pointerPressed(x, y);
		display().pointerReleased(x, y);
	}

	/** The host has destroyed the game's MIDlet. */
	static boolean closed()
	{
		return MIDletBridge.getMIDletContext(Happiness.instance) == null;
	}

	static int rgb(Image image, int x, int y)
	{
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		// Drops the alpha byte.
		return pixel[0] & 0xffffff;
	}

	/** The centre of a bubble's column and row on the screen. */
	static int x(int column)
	{
		// The grid is centred across the screen: at 176 wide, column 1's centre is 12 + 38 + 19 =
		// 69.
		return (GameState.screenWidth - GameState.columns * GameState.cellWidth) / 2 + column * GameState.cellWidth + GameState.cellWidth / 2;
	}

	static int y(int row)
	{
		// Rows start at the top with no margin: row 3's centre is 3 × 37 + 18 = 129.
		return row * GameState.cellHeight + GameState.cellHeight / 2;
	}

	static Cell focused()
	{
		Cell found = null;
		for (int c = 0; c < GameState.columns; c++)
			for (int r = 0; r < GameState.rows; r++)
				if (GameState.grid[c][r].focused) {
					// Fails on a second focused bubble; null is returned when none is focused.
					assertNull("one focused bubble", found);
					found = GameState.grid[c][r];
				}
		return found;
	}

	static int poppedCount()
	{
		int n = 0;
		for (int c = 0; c < GameState.columns; c++)
			for (int r = 0; r < GameState.rows; r++)
				n += GameState.grid[c][r].popped ? 1 : 0;
		return n;
	}

	static void await(Callable<Boolean> condition) throws Exception
	{
		// Polls every 10 ms and fails once ten seconds have passed.
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10))
			assertTrue("timed out", System.currentTimeMillis() < end);
	}
}
