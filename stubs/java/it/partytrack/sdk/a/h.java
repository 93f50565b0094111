// Stand-in for the PartyTrack ad-tracking library (it.partytrack.sdk.a.h: a payment event).
package it.partytrack.sdk.a;

public class h {
    final String productId;
    final float price;
    final String currency;
    final int count;

    public h(String productId, float price, String currency, int count) {
        this.productId = productId;
        this.price = price;
        this.currency = currency;
        this.count = count;
    }
}
