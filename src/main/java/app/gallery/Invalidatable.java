/*
 * Lets the adapters request a redraw after thumbnails load or are released.
 */
package app.gallery;

public interface Invalidatable
{
	public void invalidate();
}
