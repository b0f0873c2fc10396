/*
 * Supplies the home grid's views from a list of HomeMenuItem, each filling item_home_menu with the
 * item's icon resource and title.
 */
package com.telvera.telvera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvera.telvera.R;
import com.telvera.telvera.models.HomeMenuItem;

import java.util.List;

/**
 * The home grid's tiles: an icon over a title.
 */
public class HomeMenuAdapter extends ArrayAdapter<HomeMenuItem> {

    public HomeMenuAdapter(Context context, List<HomeMenuItem> items) {
        super(context, R.layout.item_home_menu, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused and only its icon and text are replaced. A new view is
        // inflated without being attached, because the grid attaches it itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_home_menu, parent, false);
        HomeMenuItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(item.icon);
        ((TextView) view.findViewById(R.id.menu_title)).setText(item.title);
        return view;
    }
}
