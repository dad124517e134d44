/*
 * Hosts a custom map view inside a fragment and forwards the fragment lifecycle to it: onCreate
 * keeps the saved state, onCreateView inflates the layout and creates the map with that state, and
 * pause, resume, stop, low-memory and destroy are passed on. Callers get the map through
 * loadMapAsync once the view exists.
 */
package com.zomato.chatsdk.chatsdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.zomato.chatsdk.R;
import com.zomato.chatsdk.location.ui.ChatCustomMapView;

public class ChatMapFragment extends Fragment {
    /**
     * Bundle received in onCreate, held so onCreateView can hand it to the map view; it is null on
     * a first creation.
     */
    public Bundle savedState;
    public ChatCustomMapView mapView;
    /**
     * The callback fires only after the map is attached to the custom view and the maps library is
     * initialised with the host activity, so the caller receives a map that is ready to use.
     */
    public final void loadMapAsync(final OnMapReadyCallback callback) {
        mapView.getMapAsync(googleMap -> {
            mapView.attachMap(googleMap);
            MapsInitializer.initialize(getActivity());
            callback.onMapReady(googleMap);
        });
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        this.savedState = savedState;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedState) {
        View view = layoutInflater.inflate(R.layout.chat_order_fragment_map, viewGroup, false);
        mapView = view.findViewById(R.id.mapview);
        // Uses the state stored in onCreate
        mapView.onCreate(this.savedState);
        return view;
    }

    @Override
    public final void onDestroyView() {
        // Child views are removed only when the map view exists and has children.
        if (mapView != null && mapView.getChildCount() > 0) {
            mapView.removeAllViews();
        }
        super.onDestroyView();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public final void onPause() {
        // onPause, onResume and onStop use mapView without a check and rely on onCreateView having
        // set it.
        super.onPause();
        mapView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        mapView.onResume();
        mapView.setImportantForAccessibility(934890);
    }

    @Override
    public final void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public final void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
        // Cleared after the map view's own onDestroy, so later code sees null rather than a
        // destroyed map.
        mapView = null;
    }
}
