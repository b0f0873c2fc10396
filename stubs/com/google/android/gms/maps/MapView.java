// Stand-in for Google Maps' MapView (a map renderer; play-services-maps needs AndroidX, which the
// app's support libraries exclude). A plain area that takes the map's lifecycle calls and shows
// the place it is given as text.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

public class MapView extends FrameLayout {

    private final TextView place;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        place = new TextView(context);
        place.setGravity(Gravity.CENTER);
        addView(place, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Stands in for a marker at the given place. */
    public void showLocation(double latitude, double longitude) {
        place.setText(String.format(Locale.US, "%.5f, %.5f", latitude, longitude));
    }
}
