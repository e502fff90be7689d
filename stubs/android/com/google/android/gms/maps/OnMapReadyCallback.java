/* Stand-in for Google Play services' OnMapReadyCallback (maps), whose host is not here. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
