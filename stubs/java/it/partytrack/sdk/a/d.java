// Stand-in for the PartyTrack ad-tracking library (it.partytrack.sdk.a.d: its debug flag p).
package it.partytrack.sdk.a;

public class d {
    public static boolean p;
}
