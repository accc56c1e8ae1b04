/*
 * Runs in-app billing through the IInAppBillingService interface at API version 3. Fetching
 * prices, starting a purchase and consuming a purchase each run on their own AsyncTask. The
 * constructor only builds mServiceConn, and mService is filled in once a binding made with that
 * connection succeeds. Every task uses mService directly, so tasks must run only after the service
 * is connected. The expected order is RequestPriceList, which fills mProducts and the JSON price
 * list, then ParchaseStart, which launches the buy flow, then ConsumePurchase, which uses mReceipt
 * and mOwnedItem. Callers read the public mIsBusy and mIsError flags instead of receiving
 * callbacks.
 */
package com.calbenor.generalgears;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//------------------------------------------------------------------------------
/*!
    @class		spxStore
    @abstract   課金
    @discussion 課金
 	
 　　 connect > price > purchase and consume
*/
public class spxStore {

    /**
     * This is a boxed Integer, so the comparisons with int response codes unbox it.
     */
    public static final Integer BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Request code for startIntentSenderForResult. The activity's result handler receives the
     * purchase outcome under this code.
     */
    public static final int PARCHASE_SUCCESS = 1001;
    
    /**
    ゲーム側で使う情報
   */
    public cParchaseInfo mParchaseInfo;
    
    //Businesslogic
    IInAppBillingService mService = null;
	ServiceConnection mServiceConn = null;
	/**
	 * mIsBusy is true while a task's background work runs. mIsError is set by any failed request,
	 * and only RequestPriceList and ParchaseStart clear it.
	 */
	public boolean mIsBusy = false;
	public boolean mIsError = false;
    
    //price will be received
    public JSONObject mJsonProductsPriceList = null;
    /**
     * Must hold a RESPONSE_CODE entry whenever mReceipt is non-null, because the consume task
     * reads it under that condition.
     */
    public Bundle mOwnedItem = null;
    String mReceipt = null;
    String mSignature = null;
    
    /**
     * A new task object is created for every request, because an AsyncTask instance can be
     * executed only once.
     */
    private cRequestPriceList    mRequestPriceListTask = null;
    private cParchaseStart       mParchaseStartTask    = null;
    private cConsumePurchase     mConsumePurchaseTask  = null;
    
    //debug: 所持アイテムを全て消費する
    public class cResetRecieptDebug extends AsyncTask <Integer,Integer,Integer>{
    	@Override
        protected  Integer  doInBackground(Integer... value){
            try{
            		Bundle owned_items = mService.getPurchases(3, spxActivity.GetActivity().getPackageName(), "inapp", null);

            		int responseCode = owned_items.getInt("RESPONSE_CODE");
            		if (responseCode == BILLING_RESPONSE_RESULT_OK) {
                		ArrayList<String> data_list = owned_items.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                		for(int i=0;i<data_list.size();i++){
                			String receipt = data_list.get(i);
                			
    	                    try {
    		                    final String token = new JSONObject(receipt).getString("purchaseToken");
    		                	mService.consumePurchase(3,spxActivity.GetActivity().getPackageName(), token);
                    	    } catch (JSONException e) {
                    		    e.printStackTrace();
                    	    }
                		}
                	}
            }catch(RemoteException e){
        	    e.printStackTrace();
    	    }            
            return null;
        }
    }
    

    public spxStore(){
    	//
		mServiceConn = new ServiceConnection() {
		   @Override
		   public void onServiceDisconnected(ComponentName name) {
		       // The reference is cleared so that it is not used after the service goes away.
		       mService = null;
		   }

		   @Override
		   public void onServiceConnected(ComponentName name, 
		      IBinder service) {
		       mService = IInAppBillingService.Stub.asInterface(service);
		   }
		};
		
    }
    
    public cProducts getProducts(){
    	return mProducts;
    }
    
    public cParchaseInfo getParchaseInfo(){
    	return mParchaseInfo;
    }
    
    /**
     * Builds the price list as JSON using accumulate, which stores the first value as-is and turns
     * the key into an array on the second value. For example, ids {"a","b"} with prices {1.99, -1}
     * give {"m_ids":["a","b"],"m_prices":[1.99,-1.0],"m_num":2}. With a single product, m_ids is a
     * plain string instead of an array. Any exception is logged and sets mIsError.
     */
    public void createJsonProductsList() throws JSONException{
    	// create JSON object from product list
    	try{
    		if(mJsonProductsPriceList!=null) mJsonProductsPriceList = null;
    		
   		    mJsonProductsPriceList = new JSONObject();
            //価格,idを追加
            for(int i=0;i<mProducts.m_num;i++){
                mJsonProductsPriceList.accumulate("m_ids", mProducts.m_ids[i]);
                mJsonProductsPriceList.accumulate("m_prices", mProducts.m_prices[i]);
            }
            mJsonProductsPriceList.put("m_num", mProducts.m_num);

            Log.i("[IAB]",mJsonProductsPriceList.toString());
    	}catch(Exception e){
            Log.e("IAB", e.getLocalizedMessage());
			mIsError = true;
    	}
    }
    
    //------------------------------------------------------------------------------
    /*!
    @classdef   cProducts
    @abstract    add products qequired users's info
    @discussion 
    */
    final class cProducts{
        /**
         * Parallel arrays indexed by product position. RequestPriceList sizes them to m_num.
         */
        boolean m_valid = false;
        int m_num = 0;
        String[] m_ids;
        double[] m_prices;
        String[] m_names;
        String[] m_currencyCodes;
    }
    /**
     * Shared state: RequestPriceList writes it on the caller's thread, and cRequestPriceList then
     * reads and fills it on the background thread.
     */
    public cProducts mProducts = new cProducts();
    
    //
    /**
     * 引数で取得したいアイテムリストの各種情報を取得する
     * callback:get Priceリスト情報:createJsonProductsList
    */
    public void RequestPriceList(String[] ids,int num){
			mIsError = false;

	        mRequestPriceListTask = null;
	        mRequestPriceListTask = new cRequestPriceList();
	        
	        if(mProducts != null){
	        	mProducts.m_num = num;
	        	mProducts.m_ids = new String[num];
	            mProducts.m_prices = new double[num];
	            mProducts.m_names = new String[num];
	            mProducts.m_currencyCodes = new String[num];
	            Log.i("[IAB]","num = " + mProducts.m_num);
				for(int i= 0; i<num;i++){
					mProducts.m_ids[i] = ids[i];
		            Log.i("[IAB]",mProducts.m_ids[i]);
					
				}
	        	
	        	//send products product list for purchase
	        	mRequestPriceListTask.execute(mProducts);
	        }else
	        	//products is null pointer error
	            Log.i("[IAB]", "mSendProducts is null pointer");
    }
    public class cRequestPriceList extends AsyncTask<cProducts, Integer, Integer> {
        @Override
        protected Integer   doInBackground(cProducts... products){
        	Log.i("[IAB]","*** RequestPriceList Access Start***");
			// mIsBusy becomes true only once the background thread starts, and it is cleared in
			// onPostExecute on the UI thread.
			mIsBusy = true;
            try{
                cProducts mSendproducts = mProducts;
                
                //get sku list
                ArrayList<String> skuList = new ArrayList<String> ();

                for(int i=0;i<mProducts.m_num;i++){
                    skuList.add(mSendproducts.m_ids[i]);    
                }
                Bundle querySkus = new Bundle();  //[key,value]
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                
                //marketから商品情報を貰う
                Bundle skuDetails = mService.getSkuDetails(3,spxActivity.getPackgeName(), "inapp", querySkus);
                int response = skuDetails.getInt("RESPONSE_CODE");
                Log.i("[IAB]","RESPONSE_CODE = " + response);

                //price will be set to -1 initially.
                for(int i=0;i<mProducts.m_num;i++){
                    // Every price starts at -1, so an id the store does not return keeps -1 and
                    // carries it into the JSON list.
                    mSendproducts.m_prices[i] = -1;
                }
                if (response == 0){
                    //match products ID and price
                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                    
                    for (String thisResponse : responseList) {
                        JSONObject object = new JSONObject(thisResponse);
                        String sku = object.getString("productId");             //get  product id
                        // Prices come in micros and are divided by 1,000,000 below; for example,
                        // 1990000 becomes 1.99.
                        double price = object.getDouble("price_amount_micros");
                        String title = object.getString("title");
                        String currencyCode = object.getString("price_currency_code");
                        //search for sku and set price values.
                        for(int i=0;i<mProducts.m_num;i++){
                            // Every position holding a matching id is filled, so duplicate ids all
                            // get the same details.
                            if (sku.equals(mSendproducts.m_ids[i])){
                            	mProducts.m_names[i] = title;
                            	mProducts.m_currencyCodes[i] = currencyCode;
                                mProducts.m_prices[i] =  price/1000000;
                            }
                        }
                    }
					//商品一覧の作成(Json)
				    createJsonProductsList();
                }else{
					//商品リストのリクエストエラー
					mIsError = true;
				}
            }catch(Exception e){
                Log.e("IAB", e.getLocalizedMessage());
				mIsError = true;
            }

            return null;
        }   
        
        /*!
        @abstract  実行後の処理            
        */
        @Override
        protected void   onPostExecute(Integer value){
        	Log.i("[IAB]","*** RequestPriceList Access End***");
			mIsBusy = false;
        }        
    }
    
    //------------------------------------------------------------------------------
    /*!
    @classdef   cParchaseInfo
    @abstract    users request for parchase
    @discussion 
    */
    final class cParchaseInfo{
        /**
         * m_id is the product id. m_signature is passed as the developer payload argument of
         * getBuyIntent.
         */
        String m_id;
        String m_signature;
    }
    

    
    /**
     * productId and signature must not be null, because the String copy constructor is applied to
     * each. The task reads the mParchaseInfo field rather than its execute argument, so a second
     * call made before the task runs replaces the product it buys.
     */
    public void ParchaseStart(String productId,String signature){
    	Log.i("[IAB]","*** ParchaseStart Start! ***");
			mIsError = false;
        mParchaseStartTask = null;
        mParchaseStartTask = new cParchaseStart();
        
        mParchaseInfo = new cParchaseInfo();
        mParchaseInfo.m_id = new String(productId);
        mParchaseInfo.m_signature = new String(signature);
        
        Log.i("[IAB]","productId = " + productId);
        mParchaseStartTask.execute(mParchaseInfo);
        
    	Log.i("[IAB]","*** ParchaseStart End! ***");
    }
    
    public class cParchaseStart extends AsyncTask <cParchaseInfo,Integer,Integer>{
        @Override

            protected  Integer  doInBackground(cParchaseInfo... info){
            	Log.i("[IAB]","*** cParchaseStart Access Start***");
				mIsBusy = true;
				try{
                    Bundle buyIntentBundle = mService.getBuyIntent(3, spxActivity.getPackgeName(), mParchaseInfo.m_id, "inapp", mParchaseInfo.m_signature);

					Log.i("[IAB]","getPackgeName = " + spxActivity.getPackgeName()) ;
					Log.i("[IAB]","mParchaseInfo.m_id = " + mParchaseInfo.m_id) ;
                    int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
					Log.i("[IAB]","RESPONSE_CODE = " + responseCode) ;

                    // Only response 0 launches the buy flow. Every other code sets mIsError.
                    switch(responseCode){
						//アイテムを購入
                        case 0:
                    	    Log.i("[IAB]","*** Parchase Sccess!***") ;
                    	    PendingIntent  pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
							
							// スマートフォン側で購入
                            spxActivity.GetActivity().startIntentSender(pendingIntent);
                            // The result comes back to the activity under the request code
                            // PARCHASE_SUCCESS. The empty fill-in Intent and the zero flag values
                            // leave the intent unchanged.
                            spxActivity.GetActivity().startIntentSenderForResult(pendingIntent.getIntentSender(), PARCHASE_SUCCESS, new Intent(),Integer.valueOf(0), Integer.valueOf(0),Integer.valueOf(0));
                    	    break;
                        default:
							mIsError = true;
                            break;
                    }
                }catch(RemoteException e){
                	e.printStackTrace();
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
    		    }
                return null;
            }        
            @Override
            protected void   onPostExecute(Integer value){
                Log.i("[IAB]","*** cParchaseStart Access End***");
				mIsBusy = false;
            }        
        }
    

    //------------------------------------------------------------------------------
    /**
     * after receiving the item
     */
    public void ConsumePurchase(){
        mConsumePurchaseTask = null;
        mConsumePurchaseTask = new cConsumePurchase();
        mConsumePurchaseTask.execute();
    }

    /**
     * after receiving the item
     */
    public class cConsumePurchase extends AsyncTask <Void,Void,Void>{
        @Override
        protected  Void  doInBackground(Void... free){
        	Log.i("[IAB]","*** cConsumePurchase Access start***") ;
			mIsBusy = true;
        	// With no receipt, the task does nothing and does not touch mIsError.
        	if( mReceipt != null){
            	int responseIntent = mOwnedItem.getInt("RESPONSE_CODE");
            	if(responseIntent == BILLING_RESPONSE_RESULT_OK){
                    JSONObject receiptJson;
                    try {
                        receiptJson = new JSONObject(mReceipt);
	                    final String token = receiptJson.getString("purchaseToken");
                        if(token != null){
                        	//consume items
                            int responsePurchase = mService.consumePurchase(3,spxActivity.GetActivity().getPackageName(), token);
                            // Only a successful consume returns early. Every other path, including
                            // parse and remote failures, falls through to setting mIsError.
                            if(responsePurchase == BILLING_RESPONSE_RESULT_OK){
                            	return null;
                            }
                        }else{
                        	Log.i("[IAB]","token is invalid");
                        }
            	    } catch (JSONException e) {
            		    e.printStackTrace();
            	    } catch (RemoteException e) {
            	    	e.printStackTrace();
        		    }
            	}
				//consumeのリクエストエラー
				mIsError = true;
            } 
            return null;
        }   
        /*!
        @abstract  実行後の処理            
        */
        @Override
        protected void   onPostExecute(Void free){
        	Log.i("[IAB]","*** cConsumePurchase Access End***") ;
			mIsBusy = false;
        }        
    }
    
}
