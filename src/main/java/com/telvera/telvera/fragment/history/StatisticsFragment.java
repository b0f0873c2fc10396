/*
 * Asks the server for statistics from the start of today up to now and shows one row per entry as
 * "description: count, amount".
 */
package com.telvera.telvera.fragment.history;

import com.telvera.sdk.core.error.SpException;
import com.telvera.telvera.R;
import com.telvera.telvera.fragment.ScreenFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import telvera.sdk.models.statistics.GetStatisticsCallback;
import telvera.sdk.models.statistics.Statistics;

/** Today's totals by transaction type. */
public class StatisticsFragment extends ScreenFragment {

    @Override
    protected int title() {
        return R.string.statistics;
    }

    @Override
    protected void load() {
        // Uses the device's default time zone. The hour, minute and second are zeroed but
        // milliseconds are kept, so at 14:35:20.250 the start becomes 00:00:00.250 today.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        // The end of the range is the moment load runs.
        serviceManager.get().getStatistics(today.getTime(), new Date(), true, new GetStatisticsCallback() {
            @Override
            public void onSuccess(List<Statistics> statistics) {
                List<String> lines = new ArrayList<>();
                for (Statistics line : statistics) {
                    // For example, three sales totalling 45.00 give "Sale: 3, 45.00".
                    lines.add(line.getTransactionDescription() + ": " + line.getCount() + ", " + line.getAmount());
                }
                show(lines);
            }

            @Override
            public void onError(SpException e) {
                showError(e);
            }
        });
    }
}
