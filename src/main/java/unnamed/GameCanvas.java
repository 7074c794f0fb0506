/*
 * Singleton full-screen canvas that runs the game loop and forwards painting and input to the
 * current screen. The loop polls a small state machine. In state 0 it starts the loader thread
 * once and waits for GameState.loaded. In state 1 it installs the menu screen. Each pass repaints
 * and sleeps 1 ms.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.norvedor.happiness.GameState;
import org.norvedor.happiness.Happiness;

public final class GameCanvas extends Canvas
{
	private static GameCanvas instance;
	private static boolean running = true;
	
	private GameScreen screen;
	
	private static Vector stateLog = new Vector();
	private static int state = 0;
	private static boolean threadStarted = false;
	
	/**
	 * Construction makes the canvas current, so the first getCanvas call must come after
	 * Happiness.startApp has set display.
	 */
	public GameCanvas()
	{
		setFullScreenMode(true);
		Happiness.instance.display.setCurrent(this);
	}
	
	public static GameCanvas getCanvas()
	{
		if (instance == null)
			instance = new GameCanvas();
		
		return instance;
	}
	
	public final void runLoop()
	{
		while (running) {
			switch (state) {
			case 0: // Initial (boot) state
				if (!threadStarted) {
					// Waits until the display reports a current displayable, because the loader
					// passes it to GameState.initialize to read the screen size.
					if (Happiness.instance.display.getCurrent() != null) {
						threadStarted = true;
						new ScreenInitThread(this).start();
					}
				}
				if (GameState.loaded) {
					// The state being left is appended to stateLog before each transition.
					stateLog.addElement(new Integer(state));
					state = 1;
				}
				break;
			case 1:
				screen = MenuScreen.getScreen();
				break;
			}
			
			repaint();
			try {
				Thread.sleep(1L);
			} catch (InterruptedException ex) {
			}
		}
		Happiness.instance.notifyDestroyed();
	}
	
	protected final void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
		g.setFont(GameState.font);
		
		switch (state) {
		case 0: // Loading state
			g.setColor(0xffffff);
			g.drawString("Balon Patlat v1.0", getWidth()/2, getHeight()/4, Graphics.HCENTER|Graphics.BOTTOM);
			g.drawString("Copyright (c) 2010 Sample Studio", getWidth()/2, getHeight()/2, Graphics.HCENTER|Graphics.BOTTOM);
			g.drawString("Tüm Hakları Saklıdır.", getWidth()/2, getHeight()/2, Graphics.HCENTER|Graphics.TOP);
			break;
		
		default:
			if (screen != null)
				screen.paint(g);
			break;
		}
	}
	
	/**
	 * Input that arrives before the menu screen is installed is dropped, because screen is still
	 * null.
	 */
	protected final void keyPressed(int keyCode)
	{
		if (screen != null)
			screen.handleKey(keyCode);
	}
	
	protected final void pointerPressed(int x, int y)
	{
		if (screen != null)
			screen.pointerPressed(x, y);
	}
	
	protected final void pointerReleased(int x, int y)
	{
		if (screen != null)
			screen.pointerReleased(x, y);
	}
	
	protected final void pointerDragged(int x, int y)
	{
	}

    protected final void sizeChanged(int w, int h)
    {
    	// Resizing replaces every Cell, so popped and focus states return to the initial grid
    	// before the menu recomputes its regions.
    	GameState.resize(w, h);
    	
    	// Notify the screen that its layout needs to be rebuilt.
    	if (screen != null) {
    		screen.rebuildLayout();
    	}

    }
}
