/*
 * Counts time upward: each run of ticker adds the interval value to elapsed, reports the new total
 * to the listener, and posts itself on the handler again after that same delay.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measure.model;

import android.os.Handler;

import velrato.android.common.data.timer.Interval;

public class Countup {

    public Handler handler;
    public Interval interval;
    public int elapsed = 0;
    public Listener listener;

    public Runnable ticker = new Runnable() {
        @Override
        public void run() {
            elapsed = elapsed + interval.getValue();
            if (listener != null) {
                listener.onCountUpdated(elapsed);
            }
            // Reposting keeps the ticks going until ticker is removed from the handler; with a
            // value of 1000 the listener sees 1000, 2000, 3000, because elapsed grows before the
            // first report.
            handler.postDelayed(ticker, interval.getValue());
        }
    };

    public Countup(Interval interval, Listener listener) {
        this.handler = new Handler();
        this.interval = interval;
        this.listener = listener;
    }

    public interface Listener {
        void onCountUpdated(int elapsed);
    }
}
