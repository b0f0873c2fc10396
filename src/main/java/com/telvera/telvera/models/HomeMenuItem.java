/*
 * An immutable home grid entry with an id plus drawable and string resource ids. In
 * MerchantModule, the id is the merchant's menu-control number.
 */
package com.telvera.telvera.models;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * One entry of the home screen's grid.
 */
public class HomeMenuItem {

    public final int id;
    @DrawableRes
    public final int icon;
    @StringRes
    public final int title;

    public HomeMenuItem(int id, @DrawableRes int icon, @StringRes int title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }
}
