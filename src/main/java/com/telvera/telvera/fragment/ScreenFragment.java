/*
 * Base for the home menu's list screens. onCreate fetches the lazy ServiceManager, onCreateView
 * builds the list and the message line, and onViewCreated calls the subclass's load. load answers
 * through show or showError, possibly later from a server callback, and onResume puts the
 * subclass's title in the action bar. The rows and the message exist only once the view is
 * created, so show and showError check getView first.
 */
package com.telvera.telvera.fragment;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvera.sdk.core.error.SpException;
import com.telvera.telvera.R;
import com.telvera.telvera.TelveRaApplication;

import java.util.List;

import dagger.Lazy;
import telvera.sdk.ServiceManager;
import telvera.sdk.error.SpSessionException;

/**
 * A screen behind the home menu: a title, the rows its server call returns, or why there are
 * none.
 */
public abstract class ScreenFragment extends BaseFragment {

    /**
     * Lazy, so the ServiceManager is created only when a subclass's load first calls get.
     */
    protected Lazy<ServiceManager> serviceManager;
    private ArrayAdapter<String> rows;
    private TextView message;

    @StringRes
    protected abstract int title();

    /** Asks for the screen's data; answers with show or showError. */
    protected abstract void load();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceManager = TelveRaApplication.component(getActivity()).serviceManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screen, container, false);
        // The adapter stays empty until show fills it; meanwhile the message reads "loading".
        rows = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = view.findViewById(R.id.screen_list);
        list.setAdapter(rows);
        // A tap passes the row's adapter position to onRowClicked.
        list.setOnItemClickListener((parent, row, position, id) -> onRowClicked(position));
        message = view.findViewById(R.id.screen_message);
        message.setText(R.string.loading);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only here, after the rows and the message exist, so even an immediate
        // answer has somewhere to go.
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes an AppCompatActivity host; a host without an action bar keeps its own
        // title.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** What tapping the row at the position does; nothing, unless the screen says. */
    protected void onRowClicked(int position) {
    }

    protected void show(List<String> lines) {
        // An answer that arrives after the view is gone is dropped.
        if (getView() == null) {
            return;
        }
        rows.clear();
        for (String line : lines) {
            // a value the server left out is not shown
            if (line != null) {
                rows.add(line);
            }
        }
        // If no line survives, including an empty list, nothing_to_show is displayed; otherwise
        // the message is cleared.
        message.setText(rows.isEmpty() ? getString(R.string.nothing_to_show) : "");
    }

    protected void showError(SpException e) {
        // A session error logs out even when there is no view. Any other error replaces only the
        // message text and leaves the rows as they were.
        if (e instanceof SpSessionException) {
            logoutUser();
        } else if (getView() != null) {
            message.setText(e.getMessage());
        }
    }
}
