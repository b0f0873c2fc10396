/*
 * Shows the merchant's pending settlement totals as a list and lets the user request a settlement.
 * onViewCreated binds the views, wraps the shared mData list in a SettlementArrayAdapter and
 * starts getSettlementList. That load's callback refills mData, sets the timestamp and message,
 * and decides whether the settlement button shows. performSettlement submits the request behind a
 * blocking dialog and then reloads; the refresh menu item also reloads, but only while no load is
 * running. Both callbacks stop early once the fragment has no activity, and a session error sends
 * the user back to the splash screen.
 */
package com.telvera.telvera.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvera.sdk.core.error.SpException;
import com.telvera.telvera.R;
import com.telvera.telvera.TelveRaApplication;
import com.telvera.telvera.activity.SplashActivity;
import com.telvera.telvera.helpers.UIHelper;
import telvera.sdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import telvera.sdk.ServiceManager;
import telvera.sdk.error.SpSessionException;
import telvera.sdk.models.settlement.GetPendingSettlementSummaryCallback;
import telvera.sdk.models.settlement.PendingSettlementData;
import telvera.sdk.models.settlement.PendingSettlementSummary;
import telvera.sdk.models.settlement.SubmitSettlementCallback;
import telvera.sdk.utils.MoneyUtils;

public class SettlementSummaryFragment extends BaseFragment {

    @Bind(R.id.summary_list)
    ListView mSummaryList;

    @Bind(R.id.progress)
    ProgressBar mProgressBar;

    @Bind(R.id.settlement_error_message)
    TextView mErrorMessage;

    @Bind(R.id.timestamp)
    TextView mTimestamp;

    @Bind(R.id.settlementBtn)
    TextView settlementBtn;

    /**
     * Backing list owned by this fragment and handed by reference to the adapter, so every change
     * here must be followed by notifyDataSetChanged for the list to redraw.
     */
    private List<PendingSettlementData> mData;

    ServiceManager serviceManager;

    private ArrayAdapter mAdapter;
    /**
     * True from the start of getSettlementList until either callback finishes; the refresh menu
     * item reads it to avoid starting a second load. It stays true if a callback returns early
     * because the activity is gone.
     */
    boolean isGettingSettlementInProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onViewCreated, so the same list instance outlives view
        // recreation and the adapter built later wraps it.
        mData = new ArrayList<>();
        setHasOptionsMenu(true);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settlement_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.title_settlement));
        }

        // The adapter is built before the load starts, so the callback always has an adapter to
        // notify.
        mAdapter = new SettlementArrayAdapter(getActivity(), mData);
        mSummaryList.setAdapter(mAdapter);

        // The service manager must be fetched before getSettlementList, which calls it straight
        // away.
        serviceManager = TelveRaApplication.component(getActivity()).serviceManager().get();
        getSettlementList();

        // Hidden until a load reports pending data with no settlement already running.
        settlementBtn.setVisibility(View.INVISIBLE);

        settlementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSettlement();
            }
        });
    }

    /**
     * Load settlement list
     */
    private void getSettlementList() {
        isGettingSettlementInProgress = true;

        serviceManager.getPendingSettlementSummary(new GetPendingSettlementSummaryCallback() {
            @Override
            public void onSuccess(PendingSettlementSummary pendingSettlementSummary) {
                // Ensure this fragment is still alive while async operation complete
                if (getActivity() == null) {
                    // This fragment is dead already, get out now
                    return;
                }

                mProgressBar.setVisibility(View.GONE);
                // The quoted part of the pattern is literal text, so the label reads "As of "
                // followed by day, month, year and a 24-hour time.
                mTimestamp.setText(DateUtils.format(pendingSettlementSummary.getDate(),
                        "'As of 'dd/MM/yyyy HH:mm:ss"));

                // A null list and an empty list are treated alike: the no-pending message shows
                // and the button stays hidden, so nothing can be submitted.
                if (pendingSettlementSummary.getPendingSettlementDataList() == null || pendingSettlementSummary.getPendingSettlementDataList().isEmpty()) {
                    mErrorMessage.setText(R.string.no_pending_settlement);
                    settlementBtn.setVisibility(View.INVISIBLE);
                }else{

                    // With data present, the button shows only when the server does not already
                    // report a settlement in progress.
                    if (pendingSettlementSummary.isSettlementInProgress()){
                        settlementBtn.setVisibility(View.INVISIBLE);
                    }else{
                        settlementBtn.setVisibility(View.VISIBLE);
                    }

                    mErrorMessage.setText("");
                    // Clearing before copying replaces the rows instead of appending them to the
                    // previous load's rows.
                    mData.clear();
                    for (PendingSettlementData p :pendingSettlementSummary.getPendingSettlementDataList()) {
                        mData.add(p);
                    }
                    mAdapter.notifyDataSetChanged();
                }

                isGettingSettlementInProgress = false;

            }

            @Override
            public void onError(SpException exception) {
                // Ensure this fragment is still alive while async operation complete
                if (getActivity() == null) {
                    // This fragment is dead already, get out now
                    return;
                }
                // An expired session ends the current activity and opens the splash screen; any
                // other error shows the exception message in place of the list.
                if (exception instanceof SpSessionException) {
                    mProgressBar.setVisibility(View.GONE);
                    UIHelper.showToast(getActivity(), getActivity().getResources().getString(R.string.session_expired));
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), SplashActivity.class));
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mErrorMessage.setText(exception.getMessage());
                }

                // Reset in both branches, so the refresh item works again after a failed load.
                isGettingSettlementInProgress = false;
            }

        });
    }

    /**
     * Perform settlement
     */
    private void performSettlement(){

        final ProgressDialog progressDialog =  new ProgressDialog(getActivity());

        progressDialog.setMessage("Performing settlement");
        // Not cancelable, so the user cannot dismiss the dialog or tap the button again until a
        // callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();


        serviceManager.submitSettlement(new SubmitSettlementCallback() {
            @Override
            public void onSuccess(Boolean s) {

                if (getActivity() == null) {
                    return;
                }

                progressDialog.dismiss();
                // A successful submission triggers a reload, so the button state and rows follow
                // the server's new settlement status; the clear that follows empties the rows
                // currently shown.
                getSettlementList();

                if (mAdapter != null) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }

                UIHelper.showToast(getActivity(), "Request for settlement submitted successfully");
            }

            @Override
            public void onError(SpException exception) {

                if (getActivity() == null) {
                    return;
                }
                if (exception instanceof SpSessionException) {
                    if (getActivity() != null) {
                        progressDialog.dismiss();
                        UIHelper.showToast(getActivity(), getActivity().getResources().getString(R.string.session_expired));
                        getActivity().finish();
                        startActivity(new Intent(getActivity(), SplashActivity.class));
                    }
                } else {

                    progressDialog.dismiss();

                    // Errors other than an expired session keep the user on this screen and show
                    // the message in a dialog titled with the app name.
                    UIHelper.showErrorDialog(getActivity(), getString(R.string.app_name), exception.getMessage());
                }
            }

        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_settlement, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case R.id.refresh_settlement:

                // While a load is running, a press only shows a toast; otherwise it starts a load
                // and empties the visible rows, which the load's callback fills again when data
                // comes back.
                if (!isGettingSettlementInProgress){
                    getSettlementList();

                    if (mAdapter != null) {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                }else{
                    UIHelper.showToast(getActivity(), "Getting settlement list in progress...");
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected static class SettlementArrayAdapter extends ArrayAdapter<PendingSettlementData> {

        public SettlementArrayAdapter(Context context, List<PendingSettlementData> objects) {
            super(context, R.layout.settlement_item, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are recycled: a new row is inflated and its ViewHolder stored in the tag only
            // when convertView is null, and a reused row takes its holder back from the tag, so
            // the view lookups run once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.settlement_item, parent, false);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Draw view for each row here
            PendingSettlementData pendingSettlement = getItem(position);
            holder.cardBrand.setText(pendingSettlement.getGroupName());
            int totalCount = pendingSettlement.getTotalCount();
            // totalCount is passed twice, first to pick the plural form and then as the format
            // argument, so counts such as 1 and 5 fall in different plural categories of
            // R.plurals.transaction.
            holder.count.setText(convertView.getResources().getQuantityString(R.plurals.transaction, totalCount, totalCount));
            // The total is the currency symbol, a space, then the amount as formatted by
            // MoneyUtils for that currency.
            holder.total.setText(String.format("%s %s", pendingSettlement.getCurrency().getCurrencySymbol(),
                    MoneyUtils.plainString(pendingSettlement.getTotalAmount(), pendingSettlement.getCurrency())));
            return convertView;
        }

        protected class ViewHolder {

            @Bind(R.id.card_brand)
            TextView cardBrand;
            @Bind(R.id.transaction_count)
            TextView count;
            @Bind(R.id.transaction_total)
            TextView total;

            /**
             * Binding in the constructor fills the three text views once, when the row is first
             * inflated.
             */
            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

        }
    }
}
