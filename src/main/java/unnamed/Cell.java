/*
 * Mutable per-bubble record of grid position, focus and popped state.
 */
package unnamed;

public final class Cell
{
	public boolean popped = false;
	public boolean focused = false;
	public int column = 0, row = 0;
	
	public Cell()
	{
	}
}
