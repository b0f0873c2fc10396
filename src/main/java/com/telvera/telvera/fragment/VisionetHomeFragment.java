/*
 * Builds the home screen as a grid of menu tiles and opens a screen for each tile tapped.
 * onViewCreated gets the flavour's menu handler, then either logs the user out when no merchant
 * component is available or builds the grid from the merchant's menu items plus a fixed set of
 * extra tiles. A tap reads the tapped item's id and pushes the matching fragment through the main
 * activity's navigator, taking some fragments from the menu handler and creating others directly.
 * The options menu offers logout and an about screen, and onResume resets the action bar.
 */
package com.telvera.telvera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.telvera.telvera.R;
import com.telvera.telvera.TelveRaApplication;
import com.telvera.telvera.activity.MainActivity;
import com.telvera.telvera.adapters.HomeMenuAdapter;
import com.telvera.telvera.flavour.MenuHandler;
import com.telvera.telvera.fragment.history.PastHistoryFragment;
import com.telvera.telvera.helpers.ExpandableHeightGridView;
import com.telvera.telvera.models.HomeMenuItem;

import dagger.Lazy;

import java.util.List;

import telvera.sdk.ServiceManager;

public class VisionetHomeFragment extends BaseFragment {
    @Nullable
    public MenuHandler mMenuHandler;

    Lazy<ServiceManager> serviceManager;

    Context mContext;

    public static VisionetHomeFragment newInstance() {
        VisionetHomeFragment fragment = new VisionetHomeFragment();


        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceManager = TelveRaApplication.component(getActivity()).serviceManager();
        mContext = getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vision_menu, container, false);
        // Binding happens here in onCreateView, but the grid itself is found by id in
        // setUpTransactionMenu.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fetched before the grid is built, because the click listener asks it for the fragments
        // of several ids.
        mMenuHandler = TelveRaApplication.flavourComponent(getActivity()).provideMenuHandler();

        // Without a merchant component there are no menu items to show, so the user is logged out
        // and no grid is set up.
        if (getMerchantComponent(getActivity()) == null) {
            logoutUser();
        } else {
            setUpTransactionMenu(view);
        }
    }

    /**
     * Set up all the transaction menu and display it in a grid view
     */
    private void setUpTransactionMenu(View view) {
        // The extra tiles are added to the list returned by the merchant component, after its own
        // items, so they appear at the end of the grid in this order.
        final List<HomeMenuItem> menuItems = getMerchantComponent(getActivity()).getMenuItems();
        menuItems.add(new HomeMenuItem(929, R.drawable.ic_lasttransaction, R.string.last_transaction));
        menuItems.add(new HomeMenuItem(1, R.drawable.ic_history, R.string.history));
        menuItems.add(new HomeMenuItem(14, R.drawable.ic_recon, R.string.title_recon));
        menuItems.add(new HomeMenuItem(343, R.drawable.ic_statistic, R.string.statistics));
        menuItems.add(new HomeMenuItem(12, R.drawable.ic_merchant_icon, R.string.merchant_info));
        menuItems.add(new HomeMenuItem(8, R.drawable.ic_person_black_24dp, R.string.title_operators));
        menuItems.add(new HomeMenuItem(9, R.drawable.ic_settings_black_24dp, R.string.title_settings));

        // The same list is given to the adapter and captured by the click listener, so a grid
        // position maps straight to the item at that index.
        HomeMenuAdapter adapter = new HomeMenuAdapter(getActivity(), menuItems);
        ExpandableHeightGridView grid = (ExpandableHeightGridView) view.findViewById(R.id.grid);
        grid.setAdapter(adapter);
        grid.setExpanded(true);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch is by the item's id, not its position, so the merchant's items and the
                // extra tiles can come in any order; an id with no case does nothing.
                switch (menuItems.get(position).id) {
                    // Ids 0, 121 and 13 are not among the tiles added above, so they can match
                    // only items that come from the merchant component.
                    case 0: {
                        MainActivity.getComponent((MainActivity) getActivity()).provideNavigator()
                                .pushFragment(mMenuHandler.fragmentForMenuWithId(0));
                        break;
                    }
                    case 929:{
                        Fragment fragment= mMenuHandler.fragmentForMenuWithId(929);
                        MainActivity.getComponent((MainActivity) getActivity()).provideNavigator().pushFragment(fragment);
                        break;
                    }
                    case 343:{
                        Fragment fragment=mMenuHandler.fragmentForMenuWithId(343);
                        MainActivity.getComponent((MainActivity) getActivity()).provideNavigator().pushFragment(fragment);
                        break;
                    }
                    // The recon, history, merchant info and operators screens are created
                    // directly; the other cases take their fragment from the menu handler.
                    case 14:
                        MainActivity.getComponent((MainActivity) getActivity()).provideNavigator()
                                .pushFragment(new ReconHistoryFragment());
                        break;
                    case 9:
                        MainActivity.getComponent((MainActivity) getActivity()).provideNavigator()
                                .pushFragment(mMenuHandler.fragmentForMenuWithId(9));
                        break;

                    case 1:
                        MainActivity.getComponent((MainActivity) getActivity()).provideNavigator()
                                .pushFragment(new PastHistoryFragment());
                        break;
                    case 121:
                        MainActivity.getComponent((MainActivity) getActivity()).provideNavigator()
                                .pushFragment(mMenuHandler.fragmentForMenuWithId(121));
                        break;
                    case 12:
                        MainActivity.getComponent((MainActivity) getActivity()).provideNavigator()
                                .pushFragment(new MerchantInfoFragment());
                        break;
                    case 8:
                        MainActivity.getComponent((MainActivity) getActivity()).provideNavigator()
                                .pushFragment(new OperatorsFragment());
                        break;
                    case 13:{
                        Fragment fragment = mMenuHandler.fragmentForMenuWithId(13);
                        MainActivity.getComponent((MainActivity) getActivity()).provideNavigator().pushFragment(fragment);
                    }

                }
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.vision_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout goes through the main activity's dialog instead of logging out here; about pushes
        // an AboutFragment created with false.
        switch (item.getItemId()) {
            case R.id.logout:
                ((MainActivity) getActivity()).showLogoutDialog();
                return true;

            case R.id.about:

                MainActivity.getComponent((MainActivity) getActivity()).provideNavigator()
                        .pushFragment(AboutFragment.newInstance(false));

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the home title and the hidden up arrow are reapplied each time
        // this fragment becomes active again.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_home);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }
}
