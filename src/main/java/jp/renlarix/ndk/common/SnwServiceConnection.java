/*
 * Wraps a ServiceConnection for the in-app billing service and reads current purchases through it.
 * The connection must be bound via getServiceConnection() before billingService is set, and
 * onConnected runs only once the binder arrives. getOwnedItem then asks for "inapp" purchases and
 * returns the raw JSON of the first one whose purchaseState is 0.
 */
package jp.renlarix.ndk.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SnwServiceConnection {
	public static final String KEY_PURCHASE_STATE = "purchaseState";
	public static final String KEY_PURCHASE_TOKEN = "purchaseToken";
    public static final int BILLING_VERSION = 3;
    public static final int RESULT_OK = 0;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    private ServiceConnection serviceConnection = null;
    /**
     * Null until onServiceConnected fires and set back to null on disconnect; getOwnedItem checks
     * for null before using it.
     */
    IInAppBillingService billingService = null;

    public SnwServiceConnection(Runnable onConnected) {
        createSnwServiceConnection(onConnected);
    }

    private void createSnwServiceConnection(final Runnable onConnected) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            	billingService = IInAppBillingService.Stub.asInterface(service);
                SnwNdkLog.d("===== serviceConnection was established =====");
                // Runs after billingService is assigned, so the callback can use the service right
                // away.
                onConnected.run();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
                SnwNdkLog.d("===== serviceConnection was closed =====");
            }
        };
    }
    
    public IInAppBillingService getBillingService(){
    	return billingService;
    }
    
    public String getOwnedItem(Context ctx) {
    	Bundle ownedItems;
        String result = null;
        
        try {
            // ownedItemsをチェックする
            if (billingService == null) {
                SnwNdkLog.w("owned item check was failed due to billingService is null");
            } else {
                // Passes null as the continuation token, so only the first page of purchases is
                // read.
                ownedItems = billingService.getPurchases(BILLING_VERSION, ctx.getPackageName(), "inapp", null);
                int response = ownedItems.getInt(RESPONSE_CODE);
                if (response == RESULT_OK) {
                	List<String> responseList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    for (String thisResponse : responseList) {
                        JSONObject object = new JSONObject(thisResponse);
                        int state = object.getInt(KEY_PURCHASE_STATE);
                        // Picks the first purchase with state 0; for example, states [1, 0, 0]
                        // yield the second entry. If nothing matches, or the list is empty, result
                        // stays null.
                        if (state == 0) {
                        	result = thisResponse;
                            break;
                        }
                    }
                } else {
                    SnwNdkLog.e("An Error has occured when getting owned items. response_code : " + response); 
                }
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return result;
    }    
    
    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }
}
