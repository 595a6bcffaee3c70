/*
 * Describes one MediaStore image, or a folder through its bucket id, for the grid adapters, which
 * read its name and Uri and track thumbnail loading through its flags.
 */
package app.gallery;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Serializable;

/**
 * Serializable media record. thumbnail is transient, so it is null after deserialization and has
 * to be loaded again. uri is transient too (Uri is not Serializable) and is built again from
 * mediaId.
 */
public class GalleryEntity implements Serializable
{
	public int position;
	public String fileName;
	public String filePath;
	public Long bucketId;
	public Long mediaId;
	public int orientation;
	public transient Bitmap thumbnail;
	private transient Uri uri;
	/**
	 * Set when a load throws; loadThumbnail then never retries the entry.
	 */
	public boolean loadFailed = false;
	/**
	 * Set when a thumbnail is released and cleared when a cell finds a live bitmap.
	 */
	public boolean needsReload = true;
	/**
	 * True while a load is in flight, so repeated binds don't start a second one.
	 */
	public boolean loading = false;
	
	public GalleryEntity(int position, String fileName, String filePath, Long mediaId, Long bucketId, int orientation)
	{
		this.position = position;
		this.fileName = fileName;
		this.filePath = filePath;
		this.mediaId = mediaId;
		this.bucketId = bucketId;
		this.orientation = orientation;
		// mediaId is unboxed here, so it must not be null.
		uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
	}
	
	/**
	 * Leaves position at 0.
	 */
	public GalleryEntity(String fileName, String filePath, Long mediaId, Long bucketId, int orientation)
	{			
		this.fileName = fileName;
		this.filePath = filePath;
		this.mediaId = mediaId;
		this.bucketId = bucketId;	
		this.orientation = orientation;
		uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
	}
	
	public Bitmap getThumbnail()
	{
		// A recycled bitmap counts as missing, so callers load it again.
		if(thumbnail == null || thumbnail.isRecycled())
			return null;		
			
		return thumbnail;		
	}
	
	public Uri getUri()
	{
		if(uri == null)
			uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
		return uri;
	}

	@Override
	public boolean equals(Object o)
	{				
    	// Entries with the same mediaId, both null included, are equal; anything else falls back
    	// to identity.
    	if(o != null && o instanceof GalleryEntity)
    		if(mediaId == null ? ((GalleryEntity)o).mediaId == null : mediaId.equals(((GalleryEntity)o).mediaId))				
    			return true;			
    
    	return super.equals(o);
    }
	
	@Override
	public String toString()
	{
		return "GalleryEntity [id=" + mediaId + ", fileName=" + fileName + ", filePath=" + filePath + ", bucketId=" + bucketId + "]";
	}

}
