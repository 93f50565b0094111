// Stand-in for the Play billing service interface (com.android.vending.billing.IInAppBillingService,
// an AIDL IInterface). The billing service is not rebuilt: Stub is a local Binder that answers unpaid.
// It owns nothing, refuses every buy request, and owns a purchase only after a test's own call to
// Stub.addOwnedPurchase.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public interface IInAppBillingService extends IInterface {
    /** Owned purchases: RESPONSE_CODE and INAPP_PURCHASE_DATA_LIST (purchase json strings). */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /** Buy request: RESPONSE_CODE, and BUY_INTENT when it is 0. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /** Consumes the owned purchase with this token: 0, or 8 (item not owned). */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    class Stub extends Binder implements IInAppBillingService {
        static final int RESULT_OK = 0;
        static final int RESULT_BILLING_UNAVAILABLE = 3;
        static final int RESULT_ITEM_NOT_OWNED = 8;

        private final ArrayList<String> ownedPurchases = new ArrayList<String>();

        public Stub() {
            attachInterface(this, IInAppBillingService.class.getName());
        }

        /** The interface behind a bound service's binder; one that is not this stand-in's answers unpaid. */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(IInAppBillingService.class.getName());
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            // For a binder from another process this stub makes a fresh, empty Stub, where
            // AIDL-generated code wraps the binder in a proxy that calls the remote service.
            return new Stub();
        }

        /** For tests only: makes this binder own a purchase (its json, as billing reports it). */
        public synchronized void addOwnedPurchase(String purchaseJson) {
            ownedPurchases.add(purchaseJson);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            // apiVersion, type and continuationToken are ignored and only this one list comes
            // back; the real service also returns INAPP_PURCHASE_ITEM_LIST and
            // INAPP_DATA_SIGNATURE_LIST.
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(ownedPurchases));
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return bundle;
        }

        @Override
        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            for (int index = 0; index < ownedPurchases.size(); index++) {
                try {
                    if (new JSONObject(ownedPurchases.get(index)).optString("purchaseToken").equals(purchaseToken)) {
                        ownedPurchases.remove(index);
                        return RESULT_OK;
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            return RESULT_ITEM_NOT_OWNED;
        }
    }
}
