/*
 * Shows one received location on an AMap map with a pin, its name and address, and lets the user
 * jump to their own position or hand off to an external navigation app. onCreate reads the
 * Location extra and calls initMap, which sets up the map, its location layer and two listeners;
 * the map-loaded listener places the pin and centres on it. The followingMyLocation flag ties the
 * return button, clickOn and the camera listener together so the button icon shows whether the
 * last camera move was a jump to the user's position.
 */
package com.veltetro.flash.chat

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import app.util.UiUtils
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.veltetro.base.ActivityHelper
import com.veltetro.base.util.LocationUtils
import com.veltetro.base.util.ToastUtils
import com.veltetro.flash.R
import com.veltetro.flash.base.FlashActivity
import com.veltetro.flash.data.Location
import com.google.android.material.button.MaterialButton

class AMapLocationActivity : FlashActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amap_location)

        ActivityHelper.setup(this)

        // The launching intent must carry a Location parcelable under the key "Location"; both the
        // map-loaded listener and the navigation click read this field, so it is set before
        // initMap.
        location = intent.getParcelableExtra<Parcelable>("Location") as Location

        val latLng = LatLng(location.latitude, location.longitude)

        initMap(savedInstanceState, latLng)

        findViewById<TextView>(R.id.location_name).text = location.name
        findViewById<TextView>(R.id.location_address).text = location.address
    }

    private fun initMap(savedInstanceState: Bundle?, latLng: LatLng) {
        // The return button is shown only when location is available; the flag set here is
        // overwritten once the map finishes loading.
        if (LocationUtils.isLocationAvailable(this)) {
            findViewById<MaterialButton>(R.id.return_my_location).visibility = View.VISIBLE
            followingMyLocation = true
        } else {
            findViewById<MaterialButton>(R.id.return_my_location).visibility = View.GONE
            followingMyLocation = false
        }

        findViewById<MapView>(R.id.map_view).apply {
            // MapView needs onCreate with the saved state before its map is read on the next line
            // and before the lifecycle calls forwarded further down.
            onCreate(savedInstanceState)
        }
        amap = findViewById<MapView>(R.id.map_view).map

        val draw = BitmapDescriptorFactory.fromResource(R.drawable.amap_gps_point)
        amap.setMyLocationStyle(
            MyLocationStyle().myLocationType(0)
                .myLocationIcon(draw)
                .strokeColor(Color.TRANSPARENT)
                .radiusFillColor(Color.TRANSPARENT)
                .showMyLocation(true)
        )
        amap.uiSettings.isMyLocationButtonEnabled = false
        amap.uiSettings.isZoomControlsEnabled = false
        amap.showBuildings(true)
        // The user's dot uses the custom icon and transparent accuracy circle set above, while the
        // built-in location and zoom buttons are hidden in favour of the layout's own button.
        amap.isMyLocationEnabled = true
        amap.setOnMapLoadedListener(object : AMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                addMarker(latLng)
                // Clearing the flag before moving the camera makes the move to the pin finish with
                // the dark icon rather than the highlighted one.
                followingMyLocation = false
                amap.moveCamera(
                    CameraUpdateFactory
                        .newCameraPosition(CameraPosition(latLng, 16f, 0f, 0f))
                )
            }

        })
        amap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition) {

            }

            override fun onCameraChangeFinish(position: CameraPosition) {
                // A jump started by the return button sets the flag, so that move keeps the
                // highlighted icon and clears the flag; the next move, such as a user pan, takes
                // the else branch and restores the dark icon. Example: tap return, camera settles,
                // icon stays highlighted and flag is false; drag the map, icon turns dark.
                if (followingMyLocation) {
                    findViewById<MaterialButton>(R.id.return_my_location).icon =
                        AppCompatResources.getDrawable(
                            this@AMapLocationActivity,
                            R.drawable.svg_icon_my_location_ffcf23
                        )
                    followingMyLocation = false
                } else {
                    findViewById<MaterialButton>(R.id.return_my_location).icon =
                        AppCompatResources.getDrawable(
                            this@AMapLocationActivity,
                            R.drawable.svg_icon_my_location_1a1a1a
                        )
                }
            }

        })
    }

    private fun addMarker(latLng: LatLng) {
        val option = MarkerOptions()
            .icon(
                BitmapDescriptorFactory
                    .fromResource(R.drawable.amap_purple_pin)
            )
            .anchor(0.5f, 0.94f)
            .position(latLng)
            .draggable(true)
        amap.addMarker(option)
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.map_view).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.map_view).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.map_view).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // The map view is torn down before the activity's own destroy runs.
        findViewById<MapView>(R.id.map_view).onDestroy()
        super.onDestroy()
    }

    private lateinit var location: Location
    private lateinit var amap: AMap
    /**
     * True only from a jump to the user's position, or the initial availability check, until the
     * next camera move ends.
     */
    var followingMyLocation = false

    fun clickOn(view: View) {
        when (view.id) {
            R.id.close -> {
                onBackPressed()
            }
            R.id.return_my_location -> {
                // The icon is highlighted even when no fix is known yet; the early return then
                // leaves the flag unset, so the next camera move restores the dark icon.
                findViewById<MaterialButton>(R.id.return_my_location).icon =
                    AppCompatResources.getDrawable(
                        this@AMapLocationActivity,
                        R.drawable.svg_icon_my_location_ffcf23
                    )

                val loc = amap.myLocation ?: return
                followingMyLocation = true
                amap.moveCamera(
                    CameraUpdateFactory
                        .newCameraPosition(
                            CameraPosition.fromLatLngZoom(
                                LatLng(
                                    loc.latitude,
                                    loc.longitude
                                ), 16f
                            )
                        )
                )
            }
            R.id.btn_navigation -> {
                // Navigation is handed off only when the package is installed; the ACTION_VIEW
                // intent is pinned to that package and carries the shown location's latitude and
                // longitude in its URI, otherwise a toast is shown.
                if (UiUtils.isPackageInstalled(
                        this,
                        "com.autonavi.minimap"
                    )
                ) {
                    val uri =
                        Uri.parse("androidamap://navi?sourceApplication=nova&poiname=fangheng&lat=${location.latitude}&lon=${location.longitude}&dev=1&style=2")
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        uri
                    )
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.setPackage("com.autonavi.minimap")
                    this@AMapLocationActivity.startActivity(intent)
                } else {
                    ToastUtils.show("您未安装高德地图")
                }
            }
        }
    }
}
