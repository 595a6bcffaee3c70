/*
 * Keeps one process-wide list of strings, created on the first getInstance call.
 */
package app.gallery;

import java.util.ArrayList;

public class SingletonList
{	
	private ArrayList<String> list;	
	
	private static SingletonList mInstance= null;
	
	private SingletonList()
	{		
		list = new ArrayList<String>();		
	}
	
	public static SingletonList getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new SingletonList();
		}
		
		return mInstance;
	}
	
	public void clear()
	{
		list.clear();
	}
	
	/**
	 * Returns the live list, so changes made through it are seen by every caller.
	 */
	public ArrayList<String> getList()
	{
		return list;
	}
}
