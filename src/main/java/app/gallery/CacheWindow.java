/*
 * Tracks a window of list positions around a center and drops thumbnails that fall outside it so
 * their bitmaps can be freed; callers set the center and window size, then call
 * releaseOutsideWindow.
 */
package app.gallery;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class CacheWindow
{
	private int position;
	private int windowSize;
	/**
	 * The empty list here is replaced by the constructor, which keeps the caller's list itself, so
	 * clear() empties that list too.
	 */
	private List<GalleryEntity> entries = new ArrayList<GalleryEntity>();
	
	public CacheWindow(List<GalleryEntity> entries)
	{
		this.entries = entries;
		position = 0;
	}
	
	public int size()
	{
		return entries.size();
	}
	
	public int updateWindowSize(int newSize)
	{	
		// Only grows: a smaller visible count keeps the earlier, larger size.
		windowSize = Math.max(newSize, windowSize);
		return windowSize;
	}
	
	public void setPosition(int newPosition)
	{	
		position = newPosition;		
	}
	
	public int getWindowStart()
	{
		// Example: position 10 and window size 6 give start 4 and end 16, with end exclusive as
		// releaseOutsideWindow uses it.
		return Math.max(0, position - windowSize);
	}
	
	public int getWindowEnd()
	{
		return Math.min((entries.size()), position + windowSize);
	}
	
	private void releaseItem(int index)
	{
		GalleryEntity entry = entries.get(index);
		
		if(entry.getThumbnail() != null)
		{
			entry.thumbnail = null;
			entry.needsReload = true;
		}
	}
	
	public void releaseOutsideWindow()
	{		
		// Release preceding items
		for(int i=0; i < getWindowStart(); i++)
			releaseItem(i);
		
		// Release following items
		for(int i=getWindowEnd(); i< entries.size(); i++)
			releaseItem(i);
	}
	
	public void clear()
	{
		for(int i=0; i < entries.size(); i++)
		{
			GalleryEntity entry = entries.get(i);			
			
			if(entry.getThumbnail() != null)
			{
				entry.thumbnail = null;
				entry.needsReload = true;
			}
		}
		
		entries.clear();		
	}
	
	public GalleryEntity getEntry(int position)
	{
		return entries.get(position);
	}
	
	public Bitmap getBitmap(int position)
	{
		return entries.get(position).getThumbnail();
	}
	
}
