/*
 * Binds to the Google Play billing service, then uses an IabHelper to check whether the ad-removal
 * product is owned, saves the answer through Persistence and passes it to a listener. start must
 * run first: it creates the ServiceConnection whose onServiceConnected sets mService and starts
 * that inventory check. buyItem launches the purchase flow only while mService is set, and destroy
 * unbinds and clears it. cancelItem sets up its own helper and consumes the owned purchase.
 * Purchase results reach the activity's onActivityResult under request code BUY_ACTION.
 */
package br.com.jalsavex.photo.tattoosimulator.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import br.com.jalsavex.photo.tattoosimulator.util.Persistence;

import com.android.vending.billing.IInAppBillingService;

public class InAppUtil {

	/**
	 * Request code passed to startIntentSenderForResult, so the activity can tell the purchase
	 * result apart from its other activity results.
	 */
	public static int BUY_ACTION = 1354;

	/**
	 * Non-null only between onServiceConnected and a disconnect or destroy; buyItem does nothing
	 * while it is null.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	
	/**
	 * Product id used for the inventory lookup in searchItem and cancelItem and for getBuyIntent
	 * in buyItem.
	 */
	private static final String AD_REMOVAL_BUY_ID = "ad_removal";
	
	String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArwxrb8OrfApnh7lR41HG1ouAF4Vi2rSmEIQeub9+DmYqAc00HXvG4Tb7mYXs2X3OfFOFehZowyef96c5iv9rA8CNoaaxzTgWf5bQq6ItAiMN7PHtFyxsBbX8wfkI0nwTQoZ9872pkDLb+7GICgQktxkUapU9F6TzWj5JamFQsfaJcNnbAi5QDUc2HBUhsFh72+YKtjABxgMtn2nohKn0SO0ceYxCu2j7UTjbMabJFXUoUnGtyscmRCvQ/pCFixFihR2ynOsf3eZzlGGGNIRv5ChqAQgE8FCOrxa9fyYOTZnjxUyvrmah+xrYcAFJs3rEZbCq7R4Sfax6BdZduBzCkQIDAQAB";
	
	Boolean isAdsDisabled = false;
	
	/**
	 * Called once per successful inventory query; never called when setup fails or queryInventory
	 * throws.
	 */
	public interface SearchListener
	{
		void boughtItem(boolean bought);
	}

	/**
	 * Unbinds only if start has created a connection; mService is cleared in every case, so later
	 * buyItem calls do nothing.
	 */
	public void destroy(Activity ac)
	{
		System.out.println("InAppUtil.destroy");
		if(mServiceConn != null)
		{
			System.out.println("InAppUtil.destroy destruindo mServiceConn");
			ac.unbindService(mServiceConn);
		}
		mService = null;
	}
	
	
	/**
	 * Binding is asynchronous, so the inventory check runs later from onServiceConnected, not
	 * before this method returns.
	 */
	public void start(final Activity ac, final SearchListener listener)
	{
		System.out.println("InAppUtil.start");
		
		mServiceConn = new ServiceConnection() {
		   @Override
		   public void onServiceDisconnected(ComponentName name) {
			   
			   System.out.println("InAppUtil.onServiceDisconnected");
			   mService = null;
		   }

		   @Override
		   public void onServiceConnected(ComponentName name, 
		      IBinder service) {
			   
			   System.out.println("InAppUtil.onServiceConnected");
		      mService = IInAppBillingService.Stub.asInterface(service);
		      
		      try {
				// searchItem checks ownership through a new IabHelper rather than through
				// mService.
				searchItem(ac, listener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		   }
		};


		// Setting the package makes the bind intent explicit to the Play Store app, which
		// bindService requires for service intents on Android 5.0 and later.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		ac.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}
	
	private void searchItem(final Activity ac,
							final SearchListener listener) throws RemoteException
	{
		final IabHelper iab = new IabHelper(ac, base64EncodedPublicKey);

		iab.startSetup(new IabHelper.OnIabSetupFinishedListener()  {
			
			
			@Override
			public void onIabSetupFinished(IabResult result) 
			{
				System.out.println("InAppUtil.onIabSetupFinished");
				
				// On a null or failed setup the listener is not called and the stored purchase
				// flag keeps its previous value.
				if (result != null && result.isSuccess()) {
					try {
						Inventory inv = iab.queryInventory();
						
						Purchase p = inv.getPurchase(AD_REMOVAL_BUY_ID);
						
						System.out.println("InAppUtil.onIabSetupFinished " + p);
						
						if (p != null)
						{
							// The flag is stored before the listener runs, so code reacting to the
							// callback already sees the new value.
							Persistence.storeAdPurchase(ac, true);
							listener.boughtItem(true);
						}
						else
						{
							Persistence.storeAdPurchase(ac, false);
							listener.boughtItem(false);
						}
					} catch (IabException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Consuming the ad-removal purchase removes its ownership, so a later inventory check reports
	 * it as not bought; the stored flag is not updated here.
	 */
	public void cancelItem(Activity ac)
	{
		System.out.println("InAppUtil.cancelItem");
		
		final IabHelper iab = new IabHelper(ac, base64EncodedPublicKey);

		iab.startSetup(new IabHelper.OnIabSetupFinishedListener()  {
			
			
			@Override
			public void onIabSetupFinished(IabResult result) 
			{
				System.out.println("InAppUtil.onIabSetupFinished");
				
				if (result != null && result.isSuccess())
				{
					try {
						Inventory inv = iab.queryInventory();
						
						Purchase p = inv.getPurchase(AD_REMOVAL_BUY_ID);
						
						System.out.println("InAppUtil.onIabSetupFinished " + p);
						
						if (p != null)
						{
							try {
								iab.consumeAsync(p, new IabHelper.OnConsumeFinishedListener() {

									@Override
									public void onConsumeFinished(Purchase purchase, IabResult result) {
							           // Only logs; the consume result is not checked.
							           System.out.println("InAppUtil.onConsumeFinished CANCELADO : " + purchase.getSku());
									}
							     });
							} catch (IabHelper.IabAsyncInProgressException e) {
								e.printStackTrace();
							}
						}
					} catch (IabException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Requests a version 3 "inapp" buy intent for the ad-removal product, with the last argument
	 * as developer payload, and starts the "BUY_INTENT" PendingIntent from the returned bundle.
	 */
	public void buyItem(final Activity ac) throws RemoteException, IntentSender.SendIntentException, IabHelper.IabAsyncInProgressException
	{	
		System.out.println("InAppUtil.buyItem");
		
		if (mService != null)
		{
			Bundle buyIntentBundle = null;
			String sku = AD_REMOVAL_BUY_ID;

			buyIntentBundle = mService.getBuyIntent(3, ac.getPackageName(),
				sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");

			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			
			ac.startIntentSenderForResult(pendingIntent.getIntentSender(), BUY_ACTION, new Intent(),
			     Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
		}
	}
}
