/*
 * Activity-level graph whose one binding is a Navigator for the main screen's container.
 */
package com.telvera.telvera.activity;

import com.telvera.telvera.util.Navigator;

import dagger.Subcomponent;

@Subcomponent(modules = MainActivityModule.class)
public interface MainActivityComponent {

    Navigator provideNavigator();
}
