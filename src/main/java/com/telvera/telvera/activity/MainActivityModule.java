/*
 * Activity-level bindings that build a Navigator on this activity's fragment manager for its
 * container.
 */
package com.telvera.telvera.activity;

import com.telvera.telvera.R;
import com.telvera.telvera.util.Navigator;

import dagger.Module;
import dagger.Provides;

@Module
public class MainActivityModule {

    private final MainActivity activity;

    public MainActivityModule(MainActivity activity) {
        this.activity = activity;
    }

    @Provides
    Navigator provideNavigator() {
        // Unscoped, so every request yields a new Navigator; each one works on the same fragment
        // manager and container that MainActivity fills.
        return new Navigator(activity.getSupportFragmentManager(), R.id.container);
    }
}
