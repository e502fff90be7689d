/*
 * Stand-in for Google Play services' MapFragment: Play services' map renderer is not here. Its view holds
 * two plain views as the renderer's controls: id 1 and, beside it in a RelativeLayout, the my-location
 * button with id 2. getMapAsync hands the map over later on the main looper, never inside the call.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(getActivity());
        RelativeLayout layout = new RelativeLayout(getActivity());
        for (int id = 1; id <= 2; id++) {
            View control = new View(getActivity());
            control.setId(id);
            layout.addView(control, new RelativeLayout.LayoutParams(48, 48));
        }
        return layout;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
