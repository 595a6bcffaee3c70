/*
 * Binds image entries to square grid cells. Each call recenters the cache window on the visible
 * cells, then reuses or inflates a cell. Glide draws the image from the entry's content Uri, and
 * the base adapter is asked to load a MediaStore thumbnail when the entry has none. That loaded
 * bitmap only updates the entry's state and triggers redraws.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.editor.fragments.AdjustType;
import app.editor.fragments.IdRes;
import app.editor.fragments.LayoutIds;

public class FileGridAdapter extends GenericAdapter
{	
	private final float itemSize;
	
	public FileGridAdapter(Activity activity, List<GalleryEntity> resourceIds, float itemDisplaySize, Invalidatable invalidator)
	{
		super(activity, resourceIds, itemDisplaySize, invalidator);	
		itemSize = itemDisplaySize;		
	}
	
	@Override
	public View getGenericView(int position, View convertView, ViewGroup parent, Activity activity, CacheWindow cache)
	{
        if(activity != null)
        {
	        // Must run before binding so a later releaseOutsideWindow uses a window centered on
	        // what is on screen.
	        updateCache((GridView)parent);
	        
	        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	        
	        GalleryEntity entry = cache.getEntry(position);
	        
	        {
		        ImageView thumbView;
		        ViewHolder holder = null;
		        
		        // A new cell stores its ImageView in a holder set as the tag; a recycled cell
		        // reads it back instead of searching again.
		        if(convertView == null)
		        {
		        	holder = new ViewHolder();
		        	convertView = inflater.inflate(LayoutIds.fileItem, parent, false);
		        	convertView.setLayoutParams(new AbsListView.LayoutParams((int)itemSize, (int)itemSize));
		        	thumbView = convertView.findViewById(IdRes.thumbnail);	        	
		        	holder.thumbView = thumbView;
		        	convertView.setTag(holder);
		        }
		        else
		        {
		        	holder = (ViewHolder) convertView.getTag();
		        	thumbView = holder.thumbView;
		        }
		        
		        Glide.with(convertView)
	        		.load(entry.getUri())
	        		.centerCrop()
	        		.placeholder(AdjustType.placeholder)
	        		.into(thumbView);
		        
		        if(entry.getThumbnail() == null)
		        {		        	
		        	loadThumbnail(position);
		        }
		        else
		        {		        	
		        	// A live bitmap means the entry no longer needs reloading after being
		        	// released.
		        	entry.needsReload = false;
		        }
		        
	        	return convertView;
	        }
        }
        else
        {
        	// Reached when the adapter has no activity, as after release(); the recycled view,
        	// possibly null, is returned unbound.
        	System.out.println("FileAdapter.getGenericView() evitando crash");
        }
        
        return convertView;
        
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
	
}
