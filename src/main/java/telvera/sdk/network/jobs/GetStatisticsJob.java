/*
 * Requests statistics for a date range, or for the current day when the flag is set, by sending
 * both dates as UTC strings plus the flag.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import java.util.Date;
import java.util.List;

import retrofit2.Response;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.statistics.Statistics;
import telvera.sdk.utils.DateUtils;

/**
 * Fetches the transaction statistics between two dates, or for the current day.
 */
public class GetStatisticsJob extends SpRetryableApiJob<List<Statistics>> {

    private final Date mStartDate;
    private final Date mEndDate;
    private final boolean mIsCurrentDay;

    public GetStatisticsJob(Date startDate, Date endDate, boolean isCurrentDay) {
        // The key joins both dates' toString forms and the flag. A repeat request for the same
        // range and flag stays one waiting job, while any other range gets its own. Date.toString
        // drops milliseconds, so ranges differing only below a second share a key.
        super(new Params(10).singleInstanceBy("GetStatisticsJob" + startDate + endDate + isCurrentDay), List.class);
        mStartDate = startDate;
        mEndDate = endDate;
        mIsCurrentDay = isCurrentDay;
    }

    @Override
    protected void onConstructParams() {
        // Both dates go through DateUtils.formatUtc and the flag is sent as a boolean, under these
        // three keys.
        map.put("start_date", DateUtils.formatUtc(mStartDate));
        map.put("end_date", DateUtils.formatUtc(mEndDate));
        map.put("current_day", mIsCurrentDay);
    }

    @Override
    Response<SpResponse<List<Statistics>>> requestResponse() throws Exception {
        return getApiService().getStatistics("getStatistics", map).execute();
    }
}
