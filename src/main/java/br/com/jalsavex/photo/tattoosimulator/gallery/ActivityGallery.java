/*
 * Lets the user pick one MediaStore image in two levels on a single GridView: a tap on a folder
 * switches to that bucket's images, and a tap on an image finishes with its uri as the result.
 * Both levels query newest-first through query() and hand their list to show(), which releases the
 * previous adapter and installs a folder or file adapter. entries and showingFiles are the state
 * the click handler and back key read to decide what a tap or back means.
 */
package br.com.jalsavex.photo.tattoosimulator.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.gallery.FileGridAdapter;
import app.gallery.FolderGridAdapter;
import app.gallery.GalleryEntity;
import app.gallery.GenericAdapter;
import app.gallery.Invalidatable;

/**
 * In-app image picker for when no system picker exists: a grid of the MediaStore image folders,
 * then a grid of the chosen folder's images. A tapped image is returned as the result's data uri.
 */
public class ActivityGallery extends AppCompatActivity implements Invalidatable
{
	private static final int COLUMNS = 3;
	/**
	 * The cursor reads below use these positions (0 id, 1 display name, 2 data, 3 bucket id, 4
	 * bucket name, 5 orientation), so reordering this array breaks every getLong, getString and
	 * getInt call.
	 */
	private static final String[] PROJECTION = {
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.ORIENTATION};

	private GridView gridView;
	private GenericAdapter adapter;
	/**
	 * The entries the adapter shows: release() empties this list, so each grid gets a new one.
	 */
	private List<GalleryEntity> entries;
	private boolean showingFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		gridView = new GridView(this);
		gridView.setNumColumns(COLUMNS);
		gridView.setStretchMode(GridView.STRETCH_SPACING);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes entries, which show() replaces together with the adapter, so it
				// matches the list the grid displays.
				GalleryEntity entry = entries.get(position);
				if(showingFiles)
				{
					setResult(RESULT_OK, new Intent().setData(entry.getUri()));
					finish();
				}
				else
					showFiles(entry.bucketId);
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// The adapter pauses its thumbnail loads while the grid scrolls.
				if(adapter != null)
					adapter.setScrolling(scrollState != SCROLL_STATE_IDLE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
		setContentView(gridView);
		showFolders();
	}

	/**
	 * One entry per bucket; its cover is the newest image in it.
	 */
	private void showFolders()
	{
		List<GalleryEntity> folders = new ArrayList<GalleryEntity>();
		Set<Long> seen = new HashSet<Long>();
		Cursor cursor = query(null, null);
		if(cursor != null)
		{
			while(cursor.moveToNext())
			{
				// Rows arrive newest first, so the first row of a bucket becomes its folder and
				// cover; the set skips that bucket's later rows.
				long bucketId = cursor.getLong(3);
				if(seen.add(bucketId))
					folders.add(new GalleryEntity(folders.size(), cursor.getString(4), cursor.getString(2),
							cursor.getLong(0), bucketId, cursor.getInt(5)));
			}
			cursor.close();
		}
		show(folders, false);
	}

	private void showFiles(long bucketId)
	{
		List<GalleryEntity> files = new ArrayList<GalleryEntity>();
		// The bucket id goes in as a selection argument rather than into the SQL text.
		Cursor cursor = query(MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(bucketId)});
		if(cursor != null)
		{
			while(cursor.moveToNext())
				files.add(new GalleryEntity(files.size(), cursor.getString(1), cursor.getString(2),
						cursor.getLong(0), cursor.getLong(3), cursor.getInt(5)));
			cursor.close();
		}
		show(files, true);
	}

	private Cursor query(String selection, String[] args)
	{
		// ContentResolver.query may return null; both callers then show an empty grid.
		return getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, args,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
	}

	private void show(List<GalleryEntity> list, boolean files)
	{
		// release() empties the old list, which is why each level builds a new one before this
		// call.
		if(adapter != null)
			adapter.release();
		// Each cell is a third of the screen width; 1080 px gives 360 px cells, a value also
		// passed to the adapter.
		float itemSize = getResources().getDisplayMetrics().widthPixels / (float) COLUMNS;
		gridView.setColumnWidth((int) itemSize);
		entries = list;
		showingFiles = files;
		adapter = files ? new FileGridAdapter(this, list, itemSize, this) : new FolderGridAdapter(this, list, itemSize, this);
		gridView.setAdapter(adapter);
	}

	@Override
	public void invalidate()
	{
		// The adapters receive this activity as their Invalidatable and call back here to redraw
		// the visible cells.
		gridView.invalidateViews();
	}

	@Override
	public void onBackPressed()
	{
		// From the image grid, back re-queries and shows the folders; from the folder grid it
		// cancels the pick.
		if(showingFiles)
			showFolders();
		else
		{
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		if(adapter != null)
			adapter.release();
		super.onDestroy();
	}
}
