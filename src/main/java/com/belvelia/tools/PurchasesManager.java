/*
 * Connects the game's native code to Google Play Billing through one lazily created instance that
 * owns a BillingClient, caches product details by product ID and records owned subscriptions by
 * purchase token. Static entry points called from native code forward to private methods; billing
 * calls are posted to the UI thread, and results go back through the native report methods posted
 * to the GL thread. The order is: initialize starts the connection, a successful setup sends the
 * queued price requests, and each details response caches products, reports prices and then
 * queries existing purchases. Each purchased product that is found is reported to native code with
 * its token, which approvePurchase later uses to acknowledge a subscription or consume a one-time
 * item.
 */
package com.belvelia.tools;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

/**
 * One object is the purchase-update listener, the connection-state listener and the
 * product-details listener for its own BillingClient, so every billing callback arrives on this
 * instance.
 */
public class PurchasesManager implements PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener
{
	private Context context = null;
	/**
	 * Set true only when setup returns OK and cleared on disconnect; purchase, query, restore,
	 * price requests and getProductPurchased all check it first.
	 */
	private boolean bConnected = false;
	private boolean bReady = false;
	private BillingClient billingClient = null;
	/**
	 * Product ID to details, filled from details responses; purchaseInternal and handlePurchase
	 * act only on IDs found here, so prices for a product must have been fetched before it can be
	 * bought or reported.
	 */
	private HashMap<String, ProductDetails> products;
	/**
	 * Product ID to purchase token for subscriptions that are acknowledged; read only by
	 * getProductPurchased, and null until initializeService runs.
	 */
	private HashMap<String, String> purchasedProducts;
	/**
	 * One-time product IDs queued for an INAPP details query; sent once setup succeeds and then
	 * set to null, and replaced if requestPrices is called for one-time products before the
	 * connection is up.
	 */
	private String[] requestedIDs = new String[] {
												  "com.toptenji.match3kingdoms.iap.gold1", 
											      "com.toptenji.match3kingdoms.iap.gold2",
											      "com.toptenji.match3kingdoms.iap.gold3",
											      "com.toptenji.match3kingdoms.iap.gold4",
											      "com.toptenji.match3kingdoms.iap.gold5",
											      "com.toptenji.match3kingdoms.iap.gold6",											      

											      "com.toptenji.match3kingdoms.iap.qol01",
											      "com.toptenji.match3kingdoms.iap.qol02",
											      "com.toptenji.match3kingdoms.iap.qol03",
											      "com.toptenji.match3kingdoms.iap.qol04",

												  "com.toptenji.match3kingdoms.iap.skit01",
												  "com.toptenji.match3kingdoms.iap.skit02",
												  "com.toptenji.match3kingdoms.iap.skit03",
												  "com.toptenji.match3kingdoms.iap.skit04",
												  "com.toptenji.match3kingdoms.iap.skit05",
												  "com.toptenji.match3kingdoms.iap.skit06",
												  "com.toptenji.match3kingdoms.iap.skit07",
												  "com.toptenji.match3kingdoms.iap.skit08",
												  "com.toptenji.match3kingdoms.iap.skit09",		

												  "com.toptenji.match3kingdoms.iap.token_r_1x",
												  "com.toptenji.match3kingdoms.iap.token_r_2x",
												  "com.toptenji.match3kingdoms.iap.token_r_3x",
												  "com.toptenji.match3kingdoms.iap.token_sr_1x",
												  "com.toptenji.match3kingdoms.iap.token_sr_2x",
												  "com.toptenji.match3kingdoms.iap.token_sr_3x",
												  "com.toptenji.match3kingdoms.iap.token_ssr_1x",
												  "com.toptenji.match3kingdoms.iap.token_ssr_2x",
												  "com.toptenji.match3kingdoms.iap.token_ssr_3x"
													};
	/**
	 * Subscription IDs queued the same way but queried with the SUBS product type.
	 */
	private String[] requestedSubsIDs = new String[] {
													  "com.toptenji.match3kingdoms.subscription1"
													 };
	
	private static PurchasesManager instance = null;		
	
	// java --> native
	private static native void reportBillingAvailable();
	/**
	 * Sends the formatted display price and its currency code for one product ID back to native
	 * code.
	 */
	private static native void reportPrice(String productID, String price, String priceCurrencyCode);
	private static native void reportPurchaseFailed();
	/**
	 * purchaseType is 2 for a subscription and 1 for any other product type; native code passes
	 * the same token and type back to approvePurchase.
	 */
	private static native void reportPurchaseWithJson(String productID, String purchaseToken, int purchaseType);
		
	// android --> Google Play	
    @Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {		
        // Only an OK result with a non-null list is processed; a cancel and any other result,
        // including OK with a null list, report a failure to native code.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
        {   	    	
        	// The failure report goes through the GL thread, like every other call into native
        	// code in this class.
        	AppActivity.getInstance().runOnGLThread(new Runnable()
        	{
	    		public void run() {
	    			 Log.i("hackyhack_billing", "------------------------------");
	    		     Log.i("hackyhack_billing", "PURCHASE FAILED: User cancelled!");
	    		     PurchasesManager.reportPurchaseFailed();
	    		}
        	});        		    		    		       
        }
        else
        {
        	AppActivity.getInstance().runOnGLThread(new Runnable()
        	{
	    		public void run() {
	    			 Log.i("hackyhack_billing", "------------------------------");
	    		     Log.i("hackyhack_billing", "PURCHASE FAILED: Other undefined Billing ERROR!");
	    		     PurchasesManager.reportPurchaseFailed();
	    		}
        	});        	  
        }
    }

    @Override
	public void onBillingSetupFinished(BillingResult billingResult) {
        // Any non-OK setup result leaves bConnected false, so later gated calls return without
        // doing anything.
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) 
        {
        	// The flag is set before the queued requests are sent, so requestPricesInternal issues
        	// them instead of queuing them again.
        	bConnected = true;        	
        	AppActivity.getInstance().runOnGLThread(new Runnable()
        	{
	    		public void run() {
	    		     PurchasesManager.reportBillingAvailable();
	    		}
        	});
        	
        	// Each queued list is sent once and then set to null, so a later successful setup does
        	// not request the same prices again unless new IDs were queued.
        	if (requestedIDs != null && requestedIDs.length > 0)
        	{
        		requestPricesInternal(requestedIDs, false);
        		requestedIDs = null;
        	}
        	if (requestedSubsIDs != null && requestedSubsIDs.length > 0)
        	{
        		requestPricesInternal(requestedSubsIDs, true);
        		requestedSubsIDs = null;
        	}        	           	
        }           
    }

    @Override
	public void onBillingServiceDisconnected() {
    	// Clearing the flag makes purchase, restore, price and ownership calls return early until
    	// another setup finishes with OK.
    	bConnected = false;
    }

    @Override
	public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> details) {    	
        // Any other result or a null list is dropped without a report.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null)
        {               	    
        	// Products are cached and prices reported on the GL thread; only afterward is the
        	// purchase query posted back to the UI thread, so handlePurchase finds the new
        	// details.
        	AppActivity.getInstance().runOnGLThread(new Runnable()
        	{
	    		public void run() 
	    		{
    				for (ProductDetails productDetails : details)
    				{
    		        	products.put(productDetails.getProductId(), productDetails);
    		            Log.e("PurchasesManager", "SKU details for ID = " + productDetails.getProductId() + " received, price = " + productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice() + ", type = " + productDetails.getProductType());
    		            reportPrice(productDetails.getProductId(), productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice(), productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
    				}   	    		
    						    		    		
    		    AppActivity.getInstance().runOnUiThread(new Runnable()
    		    {
					public void run() 
					{
						queryPurchasesInternal();						
					}    		    	
    		    });
    		}
        	});
        }    	                
    }
    
    // general
    private void handlePurchase(final Purchase purchase) {    	
        // Only the PURCHASED state leads to a report; pending and unspecified purchases produce no
        // report and no record.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) 
        {
        	// loop through all items purchased
        	for (String sku : purchase.getProducts()) 
        	{               
        		// get SKU info
        		ProductDetails skuDetails = products.get(sku);     		
        		// A product with no cached details is skipped, so its purchase is not reported
        		// until its prices have been fetched.
        		if (skuDetails != null)
        		{        			          			
        			// For example, details of type SUBS give 2 and details of type INAPP give 1.
        			final int purchaseType = skuDetails.getProductType().equals(BillingClient.ProductType.SUBS) ? 2 : 1;
        			
        			// if is subscription
        			if (purchaseType == 2 && purchase.isAcknowledged())
        			{
        				// purchase already acknowledged ==> quit
        				purchasedProducts.put(sku, purchase.getPurchaseToken());
        				// This return leaves handlePurchase itself, not just the loop, so no later
        				// product in the same purchase is examined.
        				return;
        			}

                    // signature
        			final String signature = purchase.getSignature();
                    
        	        // The token passed to native code is the one approvePurchase needs; nothing is
        	        // acknowledged or consumed here.
        	        AppActivity.getInstance().runOnGLThread(new Runnable()
                	{
        	    		public void run() 
        	    		{      		
        	    	        Log.i("hackyhack_billing", "------------------------------");
        	    	        Log.i("hackyhack_billing", "USER DID PURCHASE with | productID --> " + sku + " | signature --> " + signature + " | purchaseType --> " + purchaseType);                           	        

                   	        PurchasesManager.reportPurchaseWithJson(sku, purchase.getPurchaseToken(), purchaseType);                           	        
        	    		}
                	}); 
                	
        		}
        	}        	
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // pending purchases are left unhandled
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) 
        {
        }
    }
    
    /**
     * Acknowledges a subscription purchase and then records the product as owned so
     * getProductPurchased returns true for it.
     */
    private void acknowledgePurchase(final String purchaseID, final String purchaseToken)
    {
    	AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
    	AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) 
                    {
                    	// The product is recorded whatever response code the acknowledgement
                    	// returned.
                    	purchasedProducts.put(purchaseID, purchaseToken);
                    }
                };
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }
    
    /**
     * Consumes a one-time purchase by token; the result is not reported to native code and nothing
     * is recorded in purchasedProducts.
     */
    private void consumePurchase(final String purchaseToken)
    {
    	ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }
    
	// api
    private static PurchasesManager getInstance()
    {
    	// The first call creates the single instance; every static entry point reaches it through
    	// here.
    	if (instance == null)
    	{
    		instance = new PurchasesManager();
    	}
    	return instance;
    }
    
    /**
     * Must run before any other method touches products or purchasedProducts, since both maps are
     * created only here.
     */
    private void initializeService(Context cx)
    {    	
    	context = cx;    	    		    		    	
    	products = new HashMap<String, ProductDetails>();
    	purchasedProducts = new HashMap<String, String>();
    	    	    	
    	// The client is built from the activity instance rather than the passed context, with this
    	// object receiving purchase updates.
    	billingClient = BillingClient.newBuilder(AppActivity.getInstance()).setListener(this).enablePendingPurchases().build();
    	
    	// connect
    	billingClient.startConnection(this);
    }
    
    /**
     * Ends the billing connection; bConnected is not changed here.
     */
    private void releaseService()
    {
    	if (billingClient != null)
    	{
    		// disconnect
    		billingClient.endConnection();
    	}
    }
    
    /**
     * An isSubscription of 1 selects the subscription path; the call returns silently, without a
     * failure report, when not connected or when the product has no cached details.
     */
    private void purchaseInternal(final String purchaseID, final int isSubscription)
    {    	
        Log.i("hackyhack_billing", "------------------------------");
        Log.i("hackyhack_billing", "PURCHASE with | purchaseID --> " + purchaseID);                           	        
    	
        // not connected yet
        if (!bConnected)
        {
    		return;
        }   
                                       
        // we have id -> buy
        AppActivity.getInstance().runOnUiThread(new Runnable()
    	{
			public void run() 
			{
	            ProductDetails productDetails = products.get(purchaseID);
	            if (productDetails != null)
	            {
	            	ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;
	            	// Any value other than 1 is treated as a one-time product and builds params
	            	// without an offer token.
	            	if (isSubscription == 1)
	            	{
		            	 productDetailsParamsList =
		            	             ImmutableList.of(
		            	                      BillingFlowParams.ProductDetailsParams.newBuilder()
		            	                               .setProductDetails(productDetails)
		            	                               // subscriptions use the first available offer
		            	                               .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
		            	                               .build()
		            	              );
	            	}
	            	else
	            	{
		            	 productDetailsParamsList =
		            	             ImmutableList.of(
		            	                      BillingFlowParams.ProductDetailsParams.newBuilder()
		            	                               .setProductDetails(productDetails)
		            	                               .build()
		            	              );
	            	}

	            	BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
	            	                 .setProductDetailsParamsList(productDetailsParamsList)
	            	                 .build();

	            	// Launch the billing flow
	            	BillingResult billingResult = billingClient.launchBillingFlow(AppActivity.getInstance(), billingFlowParams);
	            			    
	    	    	// Only a failed launch is reported here; the outcome of a launched flow
	    	    	// arrives later through onPurchasesUpdated.
	    	    	if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
	    	    	{
	    	    		 AppActivity.getInstance().runOnGLThread(new Runnable()
	    	        	 {
	    	    			 public void run() {
	    	    				 Log.i("hackyhack_billing", "------------------------------");
	    	    				 Log.i("hackyhack_billing", "PURCHASE FAILED: Billing code NOT OK");
	    	    				 PurchasesManager.reportPurchaseFailed();
	    	    			 }
	    	        	 });
	    	    	}	    	    	
	            }
			}    		
    	});  
		
    }
    
    /**
     * Queries one-time and subscription purchases as two separate async calls and passes every
     * purchase returned with OK to handlePurchase, which records acknowledged subscriptions and
     * reports the others to native code.
     */
    private void queryPurchasesInternal()
    {    	

        // not connected yet
        if (!bConnected)
        {
    		return;
        }  
    	
        // The queries are posted to the UI thread, so the bConnected check above reflects the
        // state when the call was made, not when the queries run.
        AppActivity.getInstance().runOnUiThread(new Runnable()
    	{
			public void run() 
			{
				// one-time products
				billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), 
						new PurchasesResponseListener()
				{
					public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list)
					{
				        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null)
				        {
				            for (Purchase purchase : list) 
				            {
				                handlePurchase(purchase);
				            }
				        }
					}
				});	

				// subscriptions
				billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), 
						new PurchasesResponseListener()
				{
					public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list)
					{
				        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null)
				        {
				            for (Purchase purchase : list) 
				            {
				                handlePurchase(purchase);
				            }
				        }
					}
				});
			}
        });
    }
        
    /**
     * Restoring re-runs the purchase query, so each owned purchase still in the PURCHASED state is
     * reported again unless it is an acknowledged subscription.
     */
    private void restorePurchasesInternal()
    {
        // not connected yet
        if (!bConnected)
        {
    		return;
        }    	    	    	
    	queryPurchasesInternal();
    }
                        
    /**
     * Before the connection is up, the IDs replace the queued list for that product type instead
     * of being added to it; afterward they are sent as one details query.
     */
    private void requestPricesInternal(final String[] ids, final boolean subscriptions)
    {
        // wait for connection
        if (!bConnected)
        {
        	if (subscriptions) requestedSubsIDs = ids;
        	else requestedIDs = ids;
    		
    		return;
        }
                                                  
        AppActivity.getInstance().runOnUiThread(new Runnable()
    	{
			public void run() 
			{
		        // request info about all items
		        ArrayList<QueryProductDetailsParams.Product> prods = new ArrayList<QueryProductDetailsParams.Product>();
		        for (String id : ids)
		        {
		        	prods.add(QueryProductDetailsParams.Product.newBuilder()
				            .setProductId(id)
				            .setProductType(subscriptions ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP)
				            .build());
		        }
		        QueryProductDetailsParams queryProductDetailsParams =
		                QueryProductDetailsParams.newBuilder()
		                        .setProductList(prods)
		                        .build();
		                
		        billingClient.queryProductDetailsAsync(queryProductDetailsParams, 
		        		new ProductDetailsResponseListener() {
        		                @Override
        		                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        		                    // check billingResult
        		                    // process returned productDetailsList
        		                	if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        		                	{
	        			            	AppActivity.getInstance().runOnGLThread(new Runnable()
	        			            	{
	        					    		public void run() 
	        					    		{
	        				    				for (ProductDetails details : productDetailsList)
	        				    				{
	        				                        products.put(details.getProductId(), details);
	        				                        
	        				                        Log.i("hackyhack_billing", "------------------------------");
	        				        	    	    Log.i("hackyhack_billing", "REPORT PRICE with | productID --> " + details.getProductId());
	        				        	    	    // Subscription details have no one-time offer, so
	        				        	    	    // only one-time products get a price report here,
	        				        	    	    // though every returned product is cached.
	        				        	    	    if (details.getOneTimePurchaseOfferDetails() != null)
	        				        	    	    {
	        				        	    	    	reportPrice(details.getProductId(), details.getOneTimePurchaseOfferDetails().getFormattedPrice(), details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
	        				        	    	    }
	        				        		    }   	    		
	        			            		
	        							    // Querying purchases only after caching lets
	        							    // handlePurchase find details for the products just
	        							    // received.
	        							    AppActivity.getInstance().runOnUiThread(new Runnable()
	        							    {
	        									public void run() 
	        									{
	        										queryPurchasesInternal();						
	        									}    		    	
	        							    });
	        					    		}
	        			            	});        			        
        		                	}        		                	
		                        }
		        		});    			                       
             }
    	});
    }
            
    /**
     * Posted to the UI thread so the billing client is created and connected there.
     */
    public static void initialize(final Context context)
    {
    	AppActivity.getInstance().runOnUiThread(new Runnable()
    	{
			public void run() 
			{	
				PurchasesManager.getInstance().initializeService(context);
			}
    	});      	    	 		  
    }
    
    public static void release()
    {
    	// Ends the billing connection through the shared instance.
    	PurchasesManager.getInstance().releaseService();
    }
    
    public static void purchase(String purchaseID, int isSubscription)
    {
    	// The product must already be cached by a price request; isSubscription is forwarded
    	// unchanged.
    	PurchasesManager.getInstance().purchaseInternal(purchaseID, isSubscription);
    }           
    
    public static void restorePurchases()
    {
    	PurchasesManager.getInstance().restorePurchasesInternal();
    }
    
    /**
     * The list replaces any queued list of the same type if billing is not connected yet.
     */
    public static void requestPrices(String[] purchaseIDs, boolean subscriptions)
    {
    	PurchasesManager.getInstance().requestPricesInternal(purchaseIDs, subscriptions);    	
    }
    
    /**
     * Returns false while not connected; otherwise true only for products recorded in
     * purchasedProducts.
     */
    public static boolean getProductPurchased(String purchaseID)
    {
    	PurchasesManager obj = PurchasesManager.getInstance();
    	if (!obj.bConnected) return false;
    	    	
    	return obj.purchasedProducts.get(purchaseID) != null;
    }
        
    /**
     * For example, purchaseType 2 acknowledges the token and records the product as owned, while 1
     * or any other value consumes the token so the item can be bought again.
     */
    public static void approvePurchase(String purchaseID, String purchaseToken, int purchaseType)
    {
        Log.i("hackyhack_billing", "------------------------------");
        Log.i("hackyhack_billing", "APPROVE purchase with | purchaseID --> " + purchaseID + " | purchaseType --> " + purchaseType);                           	        

        AppActivity.getInstance().runOnUiThread(new Runnable()
    	{
			public void run() 
			{
				if (purchaseType == 2)
				{
					// subscription
					Log.i("hackyhack_billing", "------------------------------");
					Log.i("hackyhack_billing", "APPROVE SUBSCRIPTION purchase with | purchaseID --> " + purchaseID);                           	        

					PurchasesManager.getInstance().acknowledgePurchase(purchaseID, purchaseToken);
				} 
				else
				{
					// consumable item 
					Log.i("hackyhack_billing", "------------------------------");
					Log.i("hackyhack_billing", "APPROVE CONSUMABLE ITEM purchase with | purchaseID --> " + purchaseID);                           	        
					
					PurchasesManager.getInstance().consumePurchase(purchaseToken);
				}
			}    		
    	});  			
    }
                
    public static void onResume()
    {
    	
    }
    
}
