// Stand-in for the PartyTrack ad-tracking library (it.partytrack.sdk.a.i: the thread that
// reports a start, or a payment event). Nothing is sent: the report is kept in memory in a.
package it.partytrack.sdk.a;

public class i extends Thread {
    private final h payment;

    public i() {
        this(null);
    }

    public i(h payment) {
        this.payment = payment;
    }

    @Override
    public void run() {
        synchronized (a.class) {
            if (payment == null) {
                a.started = true;
            } else {
                a.lastPayment = payment;
            }
        }
    }
}
