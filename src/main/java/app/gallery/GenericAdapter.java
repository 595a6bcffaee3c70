/*
 * Base adapter for the gallery grids: subclasses bind cells, while this class owns the cache
 * window over the shared entry list and loads MediaStore thumbnails in the background.
 * loadThumbnail starts a load on an AsyncTask, or a plain thread, for an entry with no bitmap,
 * capped by an in-flight count. Each finished load decrements that count on the UI thread and asks
 * the Invalidatable to redraw. Scrolling pauses new loads, and stopping it drops bitmaps outside
 * the window. After release() the count is 0 and binding does nothing.
 */
package app.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

public abstract class GenericAdapter extends BaseAdapter
{	
	private final Invalidatable invalidator;
	private Activity activity;
	/**
	 * Loads in flight; changed only on the UI thread, when a load starts in loadThumbnail and when
	 * one ends in onLoadFinished.
	 */
	private int loadingCount = 0;
	private boolean scrolling = false;
	private CacheWindow cache = null;
	private int maxLoading = 20;
	/**
	 * Null until the first load checks whether AsyncTask exists, then cached.
	 */
	private Boolean hasAsyncTask = null;	
	private float itemSize;
	int spacing = 8;
	
	public GenericAdapter(Activity activity, List<GalleryEntity> resourceIds, float itemDisplaySize, Invalidatable invalidator)
	{
		super();
		
		this.activity = activity;
		itemSize = itemDisplaySize;
		this.invalidator = invalidator;
		cache = new CacheWindow(resourceIds);	
	}
	
	public static class ViewHolder
	{
		public View rootView;
		public ImageView thumbView;
		public String caption;
	}
	
	public abstract View getGenericView(int position, View convertView, ViewGroup parent, Activity activity, CacheWindow cache);
	
    public void release()
	{
		activity = null;

		if(cache != null)
		{
			cache.clear();
			cache = null;
		}
	}
	
    private void onLoadFinished()
    {
    	// Example: with 20 loads in flight, one finishing brings the count to 19 and lets the next
    	// bind start a load.
    	loadingCount--;
    	invalidateView();
    }
    
    protected void loadThumbnail(final int position)
    {    	    	
		if(loadingCount > maxLoading)
			return;
    	
    	if(scrolling == true)
    		return;	    
    	
    	GalleryEntity entry = cache.getEntry(position);

    	if(entry.getThumbnail() != null)    		
    		return;
    	    			    	    	    	
    	if(loadingCount >= maxLoading)    	
    		return;
    	
    	// Falls back to a plain thread when AsyncTask is not available
    	if(hasAsyncTask == null)
    	{
	        try
	        {
	        	Class.forName("android.os.AsyncTask");
	        	hasAsyncTask = true;    
	        }
	        catch (ClassNotFoundException e)
	        {
	        	hasAsyncTask = false;	        	
				e.printStackTrace();
			}
    	}
    	    	    	   	    		
		// Checked after the capacity limit; an entry already loading or failed once is skipped so
		// it never gets two loads or retries.
		if(entry.loading == true || entry.loadFailed == true)
			return;
		
		// Marked before the task starts so a bind during the load sees it; the count can rise
		// after start because completion is posted to the UI thread, which is running this method.
		entry.loading = true;
		
		if(hasAsyncTask == true)
		{
			LoadImageTask task = new LoadImageTask();			
			task.execute(entry);
		}
		else
		{
			ThumbnailThread thread = new ThumbnailThread();
			thread.setEntry(entry);
			thread.start();
		}					
		
    	loadingCount++;
    }
        
	class LoadImageTask extends AsyncTask <GalleryEntity, Void, GalleryEntity>
    {
    	public boolean finished = false;
    	private GalleryEntity entry;
    	
		@Override
		protected GalleryEntity doInBackground(GalleryEntity... params)
		{
			entry = params[0];
			
			if(entry == null || entry.mediaId == null)
			{
				System.out.println("GenericAdapter.LoadImageTask.doInBackground() evitando crash");
			}
			else
			{
				try
				{							
					// Asks MediaStore for the small MINI_KIND thumbnail of the entry's image id.
					Bitmap image = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(),
							entry.mediaId.longValue(),
							MediaStore.Images.Thumbnails.MINI_KIND,
							null);							
					
					if(image != null && entry != null)
					{
						// orientation is in degrees; 0 and -1 mean no rotation, so for example 90
						// rebuilds the bitmap turned a quarter turn.
						if(entry.orientation != 0 && entry.orientation != -1)
						{
							Matrix matrix = new Matrix();
							matrix.postRotate(entry.orientation);				
							image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);					
						}
						
						entry.thumbnail = image;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					entry.loadFailed = true;
					System.out.println("GenericAdapter.LoadImageTask.doInBackground() ERRO AO CARREGAR IMAGEM");
				}		
			}
			
			// Cleared on success, failure and null thumbnail alike; a null result leaves thumbnail
			// empty, so a later bind can try again.
			entry.loading = false;
			finished = true;
			
			return params[0];
		}
		
		@Override
		protected void onPostExecute(GalleryEntity entry)
		{
			super.onPostExecute(entry);
			// Runs on the UI thread, so the count drop and redraw happen there.
			onImageLoaded(GenericAdapter.this);
    	}
    }
    
    class ThumbnailThread extends Thread
    {
    	public boolean finished = false;
    	private GalleryEntity entry;
    	
    	public void setEntry(GalleryEntity holder)
    	{
    		entry = holder;
    	}
    	
    	@Override
    	public void run()
    	{
    		// Same load as LoadImageTask, used when AsyncTask is missing; completion is posted to
    		// the UI thread so loadingCount stays on one thread.
    		Bitmap image = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(),
					entry.mediaId.longValue(),
					MediaStore.Images.Thumbnails.MINI_KIND,
					null);							
    		
    		if(entry.orientation != 0 && entry.orientation != -1)
			{				
				Matrix matrix = new Matrix();
				matrix.postRotate(entry.orientation);																														
				image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);					
			}
    		    		
    		entry.loading = false;
    		entry.thumbnail = image;
    		
    		activity.runOnUiThread(new Runnable() 
			{
    			@Override
	            public void run()
	            {
	            	onImageLoaded(GenericAdapter.this);
	            }
			});
    	}
    }
	
    public void invalidateView()
    {
    	if(invalidator != null)
    		invalidator.invalidate();
    }
		
	@Override
	public int getCount()
	{
		if(cache == null)
		{
			System.out.println("GenericAdapter.getCount() evitando crash");
			return 0;
		}
		
		return cache.size();
	}

	@Override
    public Object getItem(int position)
    {
    	System.out.println("GenericAdapter.getItem() " + position);
    	
    	if(cache == null)
    	{
    		System.out.println("GenericAdapter.getItem() evitando crash");
    		return null;
    	}
    	
    	// Returns the entry's bitmap, or null when none is loaded.
    	return cache.getBitmap(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// Positions double as ids.
		return position;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {	               
        return getGenericView(position, convertView, parent, activity, cache);        
    }
    
    static void onImageLoaded(GenericAdapter adapter)
    {
    	adapter.onLoadFinished();
    }
    
    static Activity getActivity(GenericAdapter adapter)
    {
    	return adapter.activity;
    }
    
    /**
     * True means the grid is scrolling and pauses the loads (loadThumbnail returns
     * at once); false resumes them, drops thumbnails outside the window and redraws.
     */
    public void setScrolling(boolean scrolling)
    {
    	System.out.println("FileAdapter.changeLoad() loading habilitado: " + scrolling);
    	
    	this.scrolling = scrolling;
    	
    	if(scrolling == false)
    	{
    		if(cache != null)
    		{
    			cache.releaseOutsideWindow();
    			invalidateView();
    		}
    		else
    			System.out.println("GenericAdapter.setScrollMoving() evitando crash");    			
    	}
    }
    
    protected void updateCache(GridView view)
    {
    	if(cache == null)
    	{
    		System.out.println("GenericAdapter.updateCache() evitando crash");
    		return;
    	}
    	
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int lastVisiblePosition = view.getLastVisiblePosition();
        // Count of visible cells, used as the half-width of the cache window.
        int rangeFromCenterToVisibleEdge =
          lastVisiblePosition - firstVisiblePosition + 1;
        
        cache.updateWindowSize(rangeFromCenterToVisibleEdge);

        // Example: visible cells 12 to 23 give size 12 and center 17, so with no larger earlier
        // size the window spans 5 to 29.
        int cacheCenter = (firstVisiblePosition + lastVisiblePosition) / 2;
        cache.setPosition(cacheCenter);
    }    
}
