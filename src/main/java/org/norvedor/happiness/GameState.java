/*
 * Static state shared by the canvas, the loader thread and the menu: screen size, cell grid,
 * images and font. initialize measures the screen, loads the images, builds the grid and waits two
 * seconds before it sets loaded. The game loop polls that flag to leave its boot state. resize
 * recomputes the size-derived fields and replaces the grid.
 */
package org.norvedor.happiness;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Cell;
import unnamed.GameCanvas;

public final class GameState
{
	public static int screenWidth, screenHeight;
	public static int centerX;
	public static int cellWidth = 38, cellHeight = 37;
	public static int columns = 0, rows = 0;
	public static boolean loaded = false;
	public static boolean pointerSupported = false;
	
	public static Sprite bubbleSprite = null;
	public static Cell[][] grid;
	public static Image fingerImage = null;
	
	public static Font font;
	
	static {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}
	
	public static void initialize(Displayable canvas)
	{
		screenWidth = canvas.getWidth();
		screenHeight = canvas.getHeight();
		centerX = screenWidth / 2;
		
		try {
			bubbleSprite = new Sprite(Image.createImage("/bubble.png"), cellWidth, cellHeight);
			fingerImage = Image.createImage("/finger.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		buildGrid(); 
		
		pointerSupported = GameCanvas.getCanvas().hasPointerEvents();
		
		// Splash screen on
		try {
			Thread.sleep(2000);
		} catch (InterruptedException ex) {
		}
		
		loaded = true;
	}
	
	private static void buildGrid()
	{
		// The grid is indexed [column][row], and integer division drops leftover pixels, so a
		// 240x320 screen gives 6 columns and 8 rows. Only cell (0,0) starts focused.
		grid = new Cell[screenWidth/cellWidth][screenHeight/cellHeight];
		for (int r=0; r<(screenHeight/cellHeight); r++) {
			for (int c=0; c<(screenWidth/cellWidth); c++) {
				grid[c][r] = new Cell();
				grid[c][r].column = c;
				grid[c][r].row = r;
				if (r == 0 && c == 0)
					grid[c][r].focused = true;
			}
		}
	
		rows = screenHeight/cellHeight;
		columns = screenWidth/cellWidth;	
	}
	
	public static void resize(int w, int h)
	{
		screenWidth = w;
		screenHeight = h;
		centerX = screenWidth / 2;
		buildGrid();
	}
}
