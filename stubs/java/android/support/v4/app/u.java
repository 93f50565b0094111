// Stand-in for the support library's notification helper (android.support.v4.app.u). Its builder
// d hands each call on to the platform's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class u {
    public static class d {
        private final Notification.Builder builder;

        public d(Context context) {
            builder = new Notification.Builder(context);
        }

        /** Content intent. */
        public void a(PendingIntent intent) {
            builder.setContentIntent(intent);
        }

        /** Small icon. */
        public void a(int icon) {
            builder.setSmallIcon(icon);
        }

        /** Title. */
        public void a(CharSequence title) {
            builder.setContentTitle(title);
        }

        /** Large icon. */
        public void a(Bitmap icon) {
            builder.setLargeIcon(icon);
        }

        /** Time shown. */
        public void a(long when) {
            builder.setWhen(when);
        }

        /** Shows the time. */
        public void a() {
            builder.setShowWhen(true);
        }

        /** Text. */
        public void b(CharSequence text) {
            builder.setContentText(text);
        }

        /** Defaults (sound, vibration, lights). */
        public void b(int defaults) {
            builder.setDefaults(defaults);
        }

        /** Closes the notification when tapped. */
        public void b() {
            builder.setAutoCancel(true);
        }

        /** Ticker text. */
        public void c(CharSequence ticker) {
            builder.setTicker(ticker);
        }

        public Notification c() {
            return builder.build();
        }
    }
}
