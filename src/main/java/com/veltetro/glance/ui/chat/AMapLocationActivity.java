/*
 * Shows one place, passed in as a Location extra, on an AMap MapView: a draggable pin at its
 * coordinates, its name and address in text views, a button that moves the camera to the device's
 * position, and a button that hands the place to an external navigation app by URI. onCreate reads
 * the extra and calls initMap, which configures the map and registers listeners. The activity
 * lifecycle callbacks forward to the MapView. The locationPermitted flag is shared by initMap, the
 * map listeners and clickOn, and it decides which of two icons the return button shows after each
 * camera move.
 */
package com.veltetro.glance.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.util.PermissionUtils;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.data.Location;
import com.google.android.material.button.MaterialButton;

import app.util.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class AMapLocationActivity extends AppBaseActivity {
    /**
     * Set once in onCreate from the intent; clickOn reads it to build the navigation URI.
     */
    private Location location;
    private AMap aMap;
    /**
     * Marks that the next finished camera move keeps the highlighted return-button icon. It is set
     * when location permission is held at start and after a jump to the device position. It is
     * cleared once such a move finishes and when the map first loads.
     */
    private boolean locationPermitted;
    private HashMap viewCache;

    /**
     * Static accessor used from the map listeners; it throws through Intrinsics if called before
     * initMap has assigned the map.
     */
    public static final AMap getAMap(AMapLocationActivity activity) {
        AMap map = activity.aMap;
        if (map == null) {
            Intrinsics.throwUninitializedPropertyAccessException("amap");
        }
        return map;
    }

    private final void addMarker(LatLng latLng) {
        // The anchor places the icon's horizontal center and a point 94 percent down its height on
        // the coordinate, so the bottom of the pin marks the place.
        MarkerOptions options = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_purple_pin))
                .anchor(0.5F, 0.94F)
                .position(latLng)
                .draggable(true);
        AMap currentMap = this.aMap;
        if (currentMap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("amap");
        }
        currentMap.addMarker(options);

    }

    private final void initMap(Bundle bundle, final LatLng latLng) {
        MaterialButton returnButton;
        // The return button is offered only when location permission is already held, and the same
        // check seeds locationPermitted.
        if (PermissionUtils.hasLocationPermission(this)) {
            returnButton = (MaterialButton)this.findCachedView(R.id.return_my_location);
            Intrinsics.checkExpressionValueIsNotNull(returnButton, "return_my_location");
            returnButton.setVisibility(View.VISIBLE);
            this.locationPermitted = true;
        } else {
            returnButton = (MaterialButton)this.findCachedView(R.id.return_my_location);
            Intrinsics.checkExpressionValueIsNotNull(returnButton, "return_my_location");
            returnButton.setVisibility(View.GONE);
            this.locationPermitted = false;
        }

        ((MapView)this.findCachedView(R.id.map_view)).onCreate(bundle);
        MapView mapView = (MapView)this.findCachedView(R.id.map_view);
        Intrinsics.checkExpressionValueIsNotNull(mapView, "map_view");
        AMap map = mapView.getMap();
        Intrinsics.checkExpressionValueIsNotNull(map, "map_view.map");
        this.aMap = map;
        // The device position is drawn with this icon. The built-in my-location button and zoom
        // controls are switched off, so the layout's return button is the way back to the device
        // position.
        final BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.amap_gps_point);
        AMap currentMap = this.aMap;
        if (currentMap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("amap");
        }
        currentMap.setMyLocationStyle((new MyLocationStyle()).myLocationType(0).myLocationIcon(descriptor).strokeColor(0).radiusFillColor(0).showMyLocation(true));

        currentMap = this.aMap;
        if (currentMap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("amap");
        }
        UiSettings uiSettings = currentMap.getUiSettings();
        Intrinsics.checkExpressionValueIsNotNull(uiSettings, "amap.uiSettings");
        uiSettings.setMyLocationButtonEnabled(false);

        currentMap = this.aMap;
        if (currentMap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("amap");
        }
        uiSettings = currentMap.getUiSettings();
        Intrinsics.checkExpressionValueIsNotNull(uiSettings, "amap.uiSettings");
        uiSettings.setZoomControlsEnabled(false);

        currentMap = this.aMap;
        if (currentMap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("amap");
        }
        currentMap.showBuildings(true);

        currentMap = this.aMap;
        if (currentMap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("amap");
        }
        currentMap.setMyLocationEnabled(true);

        currentMap = this.aMap;
        if (currentMap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("amap");
        }
        // The marker and camera wait until the map has loaded. The flag is cleared before the
        // camera jumps to the place at zoom 16, so if that move ends in onCameraChangeFinish, the
        // plain icon is set.
        currentMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public final void onMapLoaded() {
                AMapLocationActivity.this.addMarker(latLng);
                AMapLocationActivity.this.setLocationPermitted(false);
                AMapLocationActivity.getAMap(AMapLocationActivity.this).moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16.0F, 0.0F, 0.0F)));
            }
        });

        currentMap = this.aMap;
        if (currentMap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("amap");
        }
        currentMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                Intrinsics.checkParameterIsNotNull(position, "position");
            }

            @Override
            public void onCameraChangeFinish(CameraPosition postion) {
                Intrinsics.checkParameterIsNotNull(postion, "postion");
                MaterialButton button;
                if (AMapLocationActivity.this.getLocationPermitted()) {
                    button = (MaterialButton)AMapLocationActivity.this.findCachedView(R.id.return_my_location);
                    Intrinsics.checkExpressionValueIsNotNull(button, "return_my_location");
                    button.setIcon(AppCompatResources.getDrawable(AMapLocationActivity.this, R.drawable.svg_icon_my_location_ffcf23));
                    AMapLocationActivity.this.setLocationPermitted(false);
                } else {
                    button = (MaterialButton)AMapLocationActivity.this.findCachedView(R.id.return_my_location);
                    Intrinsics.checkExpressionValueIsNotNull(button, "return_my_location");
                    button.setIcon(AppCompatResources.getDrawable(AMapLocationActivity.this, R.drawable.svg_icon_my_location_1a1a1a));
                }

            }
        });

    }

    public final boolean getLocationPermitted() {
        return this.locationPermitted;
    }

    public final void setLocationPermitted(boolean locationPermitted) {
        this.locationPermitted = locationPermitted;
    }

    public final void clickOn(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        android.location.Location myLocation;
        switch(view.getId()) {
            case com.veltetro.flash.R.id.return_my_location:
                // The icon is highlighted at once, but the flag is set and the camera moved only
                // when the map already has a device fix; if getMyLocation returns null, the camera
                // stays where it is.
                MaterialButton returnButton = (MaterialButton)this.findCachedView(R.id.return_my_location);
                Intrinsics.checkExpressionValueIsNotNull(returnButton, "return_my_location");
                returnButton.setIcon(AppCompatResources.getDrawable(this, R.drawable.svg_icon_my_location_ffcf23));
                AMap currentMap = this.aMap;
                if (currentMap == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("amap");
                }

                myLocation = currentMap.getMyLocation();
                if (myLocation != null) {
                    this.locationPermitted = true;
                    AMap targetMap = this.aMap;
                    if (targetMap == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("amap");
                    }

                    targetMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), 16.0F)));
                }
                break;
            case R.id.btn_navigation:
                // Navigation runs only when the checked package is installed; otherwise a toast is
                // shown. The place name is URL-encoded with Uri.encode, latitude and longitude are
                // appended as plain double text, and setPackage limits the VIEW intent to that
                // app.
                if (CommonUtils.isPackageInstalled(this, "com.autonavi.minimap")) {
                    Uri uri = Uri.parse("androidamap://navi?sourceApplication=nova&poiname=" + Uri.encode(this.location.getName()) + "&lat=" + this.location.getLatitude() + "&lon=" + this.location.getLongitude() + "&dev=1&style=2");
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setPackage("com.autonavi.minimap");
                    this.startActivity(intent);
                } else {
                    ToastUtils.showToast("您未安装高德地图");
                }
                break;
            case R.id.close:
                this.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initMap and findCachedView look up views by id.
        this.setContentView(R.layout.activity_amap_location);
        StatusBarUtils.initStatusBar(this);
        // The intent must carry a Location parcelable under the key "Location". If the extra is
        // missing, the not-null check throws and onCreate stops there.
        Parcelable parcelableExtra = this.getIntent().getParcelableExtra("Location");
        Intrinsics.checkExpressionValueIsNotNull(parcelableExtra, "intent.getParcelableExtra(\"Location\")");
        this.location = (Location)parcelableExtra;
        Location currentLocation = this.location;
        if (currentLocation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("location");
        }

        double latitude = currentLocation.getLatitude();
        currentLocation = this.location;
        if (currentLocation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("location");
        }

        // The place's coordinates are read before initMap because its map-loaded listener captures
        // this LatLng.
        LatLng latLng = new LatLng(latitude, currentLocation.getLongitude());
        this.initMap(savedInstanceState, latLng);
        TextView textView = (TextView)this.findCachedView(R.id.location_name);
        Intrinsics.checkExpressionValueIsNotNull(textView, "location_name");
        currentLocation = this.location;
        if (currentLocation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("location");
        }

        textView.setText((CharSequence)currentLocation.getName());
        textView = (TextView)this.findCachedView(R.id.location_address);
        Intrinsics.checkExpressionValueIsNotNull(textView, "location_address");
        currentLocation = this.location;
        if (currentLocation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("location");
        }

        textView.setText((CharSequence)currentLocation.getAddress());
    }

    /**
     * MapView resume runs after the activity's own resume, while pause and destroy run before
     * super. Saved state goes into the Bundle that onCreate later passes back to MapView.onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((MapView)this.findCachedView(R.id.map_view)).onResume();
    }

    @Override
    protected void onPause() {
        ((MapView)this.findCachedView(R.id.map_view)).onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((MapView)this.findCachedView(R.id.map_view)).onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        ((MapView)this.findCachedView(R.id.map_view)).onDestroy();
        super.onDestroy();
    }

    /**
     * Lazily creates a map from view id to view and returns cached lookups. A null findViewById
     * result is stored but looked up again on the next call, because get also returns null for it.
     * Entries stay valid only while the content view set in onCreate is unchanged.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
