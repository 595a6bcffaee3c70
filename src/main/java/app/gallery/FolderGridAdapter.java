/*
 * Binds folder entries to square grid cells with a caption, keeping one holder per position in an
 * array. A position built once keeps returning that same root view whenever the grid offers a
 * recycled view. Glide reloads the thumbnail into it from the entry's content Uri on every bind.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.editor.fragments.AdjustType;
import app.editor.fragments.IdRes;
import app.editor.fragments.LayoutIds;

public class FolderGridAdapter extends GenericAdapter
{	
	private ViewHolder viewCache[];
	private final float itemSize;
	
	public FolderGridAdapter(Activity activity, List<GalleryEntity> resourceIds, float itemDisplaySize, Invalidatable invalidator)
	{
		super(activity, resourceIds, itemDisplaySize, invalidator);		
		itemSize = itemDisplaySize; 
		// Sized from the list at construction and indexed by position, one slot per folder.
		viewCache = new ViewHolder[resourceIds.size()];
	}
	
	@Override
	public View getGenericView(int position, View convertView, ViewGroup parent, Activity activity, CacheWindow cache)
	{        
		if(activity != null)
        {
			updateCache((GridView)parent);                
        	LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	        
	        GalleryEntity entry = cache.getEntry(position);
	        
	        ImageView thumbView;
	        TextView captionView;
	        ViewHolder vh;
	        
	        // A cell is built when the grid passes no view or this position has no holder yet;
	        // otherwise the cached holder is used and the passed view is set aside.
	        if (convertView == null || (vh=viewCache[position])==null)
	        {
	        	vh = new ViewHolder();
	        	convertView = inflater.inflate(LayoutIds.folderItem, null);
	        	convertView.setLayoutParams(new AbsListView.LayoutParams((int)itemSize, (int)itemSize));	        		        
	        	thumbView = convertView.findViewById(IdRes.thumbnail);	        			        
	        	captionView = convertView.findViewById(IdRes.caption);
	        	
	        	captionView.setText(entry.fileName);
	        	// The caption view is tagged with the file name, while the thumbnail and root view
	        	// are tagged with the bucket id as a string.
	        	captionView.setTag(entry.fileName);
	         
		    	System.out.println("FolderAdapter.getGenericView uri = " + entry.getUri()); 
	    		    
		    	vh.rootView = convertView;	
		    	vh.thumbView = thumbView;
	        	vh.thumbView.setTag(entry.bucketId.toString());
	        	vh.caption = entry.fileName;
	        	
	        	convertView.setTag(entry.bucketId.toString());
	        	viewCache[position] = vh;	        	
	        }
	        
	        // The holder always exists here, so the else branch runs only when the layout had no
	        // thumbnail view.
	        if(vh != null && vh.thumbView != null)
	        {
	        	Glide.with(convertView)
	        		.load(entry.getUri())
	        		.centerCrop()
	        		.placeholder(AdjustType.placeholder)
	        		.into(vh.thumbView);
	        	
	        	return vh.rootView;
	        }
    		else if(entry.getThumbnail() == null)
    		{    			
	        	loadThumbnail(position);	        	
	        }
    		
        }
        
        return convertView;
        
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		viewCache = null;
		super.finalize();
	}
	
}
