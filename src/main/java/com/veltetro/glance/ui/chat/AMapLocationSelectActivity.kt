/*
 * Lets the user pick a place on an AMap map and returns it to the caller as a Location extra. A
 * pin held at the screen centre marks the spot; each time the camera settles, the centre is
 * reverse-geocoded for its city code, and that code then drives a nearby POI search that fills the
 * main list. A separate search overlay runs keyword POI searches in that city; picking a result
 * moves the camera there and remembers the POI so that the next nearby list shows it first. The
 * activity forwards its lifecycle calls to the MapView, and views are looked up through a small id
 * cache.
 */
package com.veltetro.glance.ui.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Interpolator
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.animation.TranslateAnimation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener
import com.veltetro.base.StatusBarUtils
import com.veltetro.glance.base.view.SafeXEditText
import com.veltetro.glance.R
import com.veltetro.glance.base.AppBaseActivity
import com.veltetro.glance.data.Location
import com.veltetro.glance.ui.chat.adapter.AMapPoiAdapter
import com.veltetro.glance.ui.chat.adapter.AMapSearchPoiAdapter
import com.google.android.material.button.MaterialButton
import kotlin.math.sqrt

class AMapLocationSelectActivity : AppBaseActivity() {

    /**
     * Created lazily by findViewCached; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Starts true, and the my-location button sets it true again; the next settled camera change
     * reads it to pick the button icon and then clears it.
     */
    private var followMyLocation = true
    /**
     * City code from the latest successful reverse geocode; both POI searches use it, and keyword
     * search passes an empty code while it is still unset.
     */
    private lateinit var nearbyCode: String
    private lateinit var amap: AMap
    private lateinit var nearbyPOIAdapter: AMapPoiAdapter
    private lateinit var keywordsPOIAdapter: AMapSearchPoiAdapter
    /**
     * POI picked from the keyword results; the next nearby result list moves it to the top and
     * then clears it, so it affects one list only.
     */
    private var selectedPoi: PoiItem? = null
    /**
     * Centre pin, assigned only once the map has loaded; animateScreenMarker reads it.
     */
    private lateinit var screenMarker: Marker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amap_location_select)
        showDarkStatusBar()
        StatusBarUtils.setStatusBar(this)
        val view = findViewCached(R.id.amap_recycler_view) as RecyclerView
        view.layoutManager = LinearLayoutManager(this)
        nearbyPOIAdapter = AMapPoiAdapter(this)
        val view1 = findViewCached(R.id.amap_recycler_view) as RecyclerView
        view1.adapter = nearbyPOIAdapter

        val view2 = findViewCached(R.id.search_frame_recycler_view) as RecyclerView
        view2.layoutManager = LinearLayoutManager(this)
        keywordsPOIAdapter = AMapSearchPoiAdapter(this)
        // Picking a keyword result records it, moves the camera there and closes the overlay by
        // simulating a tap on its cancel view.
        keywordsPOIAdapter.setOnItemClick({ poiItem ->
            selectedPoi = poiItem
            // Zoom 18 with 30° tilt and 30° bearing; the move ends in onCameraChangeFinish, which
            // starts the geocode and nearby search that consume selectedPoi.
            amap.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    LatLng(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude),
                    18f,
                    30f,
                    30f
                )
            ))
            (findViewCached(R.id.search_frame_cancel) as TextView).performClick()
        })
        val view3 = findViewCached(R.id.search_frame_recycler_view) as RecyclerView
        view3.adapter = keywordsPOIAdapter
        (findViewCached(R.id.search_edit_Text) as SafeXEditText).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                // An empty or blank query clears both keywords and results; otherwise the
                // space-separated words go to the adapter for highlighting, and the search gets
                // them joined by '|', so 'coffee shop' becomes 'coffee|shop'.
                val s = editable.toString().trim()
                if (TextUtils.isEmpty(s)){
                    keywordsPOIAdapter.setKeywords(ArrayList())
                    keywordsPOIAdapter.setPoiList(ArrayList())
                } else {
                    val keywords = s.split(" ")
                    keywordsPOIAdapter.setKeywords(keywords)
                    searchPoisByKeyword(s.replace(" ", "|"), if (::nearbyCode.isInitialized) nearbyCode else "")
                }
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        initMap(savedInstanceState)
    }

    /**
     * The MapView needs each activity lifecycle call forwarded; onResume, onPause and
     * onSaveInstanceState follow the same pattern.
     */
    override fun onDestroy() {
        super.onDestroy()
        (findViewCached(R.id.map_view) as MapView).onDestroy()
    }

    /**
     * MapView.onCreate runs before its map is read, and the centre marker is added only after
     * onMapLoaded fires.
     */
    private fun initMap(savedInstanceState: Bundle?) {
        (findViewCached(R.id.map_view) as MapView).onCreate(savedInstanceState)
        amap = (findViewCached(R.id.map_view) as MapView).map
        amap.setOnMapLoadedListener(object :AMap.OnMapLoadedListener{
            override fun onMapLoaded() {
                addCenterMarker()
            }
        })
        //设置定位蓝点的Style
        val icon = BitmapDescriptorFactory.fromResource(R.drawable.amap_gps_point)
        amap.setMyLocationStyle(
            MyLocationStyle()
            .myLocationType(1)
            .myLocationIcon(icon)
            .strokeColor(Color.TRANSPARENT)
            .radiusFillColor(Color.TRANSPARENT)
            .showMyLocation(true))
        // The built-in location and zoom buttons are hidden; this screen's own return_my_location
        // button handles recentring.
        amap.uiSettings.isMyLocationButtonEnabled = false
        amap.uiSettings.isZoomControlsEnabled = false
        amap.showBuildings(true)
        amap.isMyLocationEnabled = true
        amap.moveCamera(CameraUpdateFactory.zoomTo(16f))
        amap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener{
            override fun onCameraChange(position: CameraPosition) {
            }
            // After each settled move, the pin bounces and the new centre is reverse-geocoded.
            override fun onCameraChangeFinish(postion: CameraPosition) {
                animateScreenMarker()
                // The radius in metres is the map width in pixels times metres per pixel, which is
                // the visible width: 1080 px at 2 m/px gives 2160 m.
                val radius = (findViewCached(R.id.map_view) as MapView).width * amap.scalePerPixel
                reverseGeocode(
                    LatLonPoint(postion.target.latitude, postion.target.longitude),
                    radius.toInt()
                )

                // The flag is true at start and after the my-location button, so a move they cause
                // shows the highlighted icon, and any later pan or search jump shows the dark one.
                if (isFollowMyLocation()) {
                    (findViewCached(R.id.return_my_location) as MaterialButton).icon = AppCompatResources.getDrawable(this@AMapLocationSelectActivity, R.drawable.svg_icon_my_location_ffcf23)
                    setFollowMyLocation(false)
                } else {
                    (findViewCached(R.id.return_my_location) as MaterialButton).icon = AppCompatResources.getDrawable(this@AMapLocationSelectActivity, R.drawable.svg_icon_my_location_1a1a1a)
                }
            }
        })
    }

    private fun addCenterMarker() {
        // Anchor (0.5, 0.94) puts the point near the bottom centre of the pin icon on the
        // location.
        screenMarker = amap!!.addMarker(
            MarkerOptions()
                .anchor(0.5f, 0.94f)
                .icon(
                    BitmapDescriptorFactory
                        .fromResource(R.drawable.amap_purple_pin)))
        // The marker is placed at the screen pixel of the camera target rather than at a map
        // coordinate, so it stays at the centre while the map moves under it.
        val point: Point = amap.getProjection().toScreenLocation(amap.getCameraPosition().target)
        screenMarker.setPositionByPixels(point.x.toInt(), point.y.toInt());
    }

    fun animateScreenMarker() {
        val center =
            amap.getProjection().toScreenLocation(screenMarker.getPosition())
        // Screen y grows downward, so subtracting puts the target 125 dp above the pin; with
        // EaseInOutInterpolator peaking at 0.5, the pin rises about 62 dp by 300 ms and lands back
        // at 600 ms.
        center.y -= dpToPx(125f).toInt()
        val endLatlng = amap.getProjection().fromScreenLocation(center)
        val translateAnimation =
            TranslateAnimation(endLatlng)
        translateAnimation.setInterpolator(EaseInOutInterpolator)
        translateAnimation.setDuration(600)
        screenMarker.setAnimation(translateAnimation)
        screenMarker.startAnimation()
    }

    /**
     * Gets the city code first because the nearby search is scoped by it; a null result stops
     * here, so the nearby list keeps its old items.
     */
    private fun reverseGeocode(point: LatLonPoint, radius: Int) {
        // Each call makes a new GeocodeSearch and listener, so every callback keeps its own point
        // and radius.
        val geocodeSearch = GeocodeSearch(this);

        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener{
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, errorCode: Int) {
                if (regeocodeResult != null) {
                    nearbyCode = regeocodeResult.regeocodeAddress.cityCode
                    searchNearbyPois(point, radius)
                }
            }
            override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {
            }
        })

        // 200 is the geocode search radius in metres, in AMap coordinates, and is separate from
        // the POI radius.
        val query = RegeocodeQuery(point, 200f, "autonavi")
        geocodeSearch.getFromLocationAsyn(query);
    }

    private fun searchNearbyPois(point: LatLonPoint, dist: Int) {
        // The query uses an empty keyword with a fixed list of category codes and is limited to
        // the current city and to a circle of dist metres around the point; only the first page of
        // 20 is fetched.
        val query =
            PoiSearch.Query("", "010000|050000|070000|120000|190000", nearbyCode)
        query.pageSize = 20
        var poiSearch: PoiSearch? = PoiSearch(this, query)
        poiSearch!!.setBound(
            PoiSearch.SearchBound(
                LatLonPoint(point.latitude, point.longitude),
                dist
            )
        )
        poiSearch!!.setOnPoiSearchListener(object : OnPoiSearchListener{
            override fun onPoiSearched(result: PoiResult?, errorCode: Int) {
                if (result != null) {
                    val pois = result.pois
                    // If the user picked a POI from search, any entry with the same title is
                    // dropped and the picked one goes first, so [A, B, X] with X picked becomes
                    // [X, A, B].
                    val selected = selectedPoi
                    if (selected != null) {
                        pois.removeAll { TextUtils.equals(selected.title, it.title) }
                        pois.add(0, selected)
                    }
                    // Cleared even when nothing was picked, so a later pan shows plain nearby
                    // results.
                    selectedPoi = null
                    nearbyPOIAdapter.replaceItems(pois)
                }
            }
            override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
            }
        })
        poiSearch!!.searchPOIAsyn()
    }

    /**
     * Searches by keyword with no category filter in the given city; a null result leaves the
     * current list as it is.
     */
    private fun searchPoisByKeyword(keywords:String, citycode: String) {
        val query = PoiSearch.Query(keywords, "", citycode)
        query.pageSize = 20
        var poiSearch: PoiSearch? = PoiSearch(this, query)
        poiSearch!!.setOnPoiSearchListener(object : OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, errorCode: Int) {
                if (result != null) {
                    keywordsPOIAdapter.setPoiList(result.pois)
                }
            }
            override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
            }
        })
        poiSearch!!.searchPOIAsyn()
    }

    override fun onResume() {
        super.onResume()
        (findViewCached(R.id.map_view) as MapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        (findViewCached(R.id.map_view) as MapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        (findViewCached(R.id.map_view) as MapView).onSaveInstanceState(outState)
    }

    /**
     * Looks each view up once and keeps it by id; a null lookup is stored as null, so that id is
     * searched again next time.
     */
    fun findViewCached(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }

        var view = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!!.put(resId, view)
        }
        return view
    }

    /**
     * While the search overlay is shown, Back closes it through the cancel handler instead of
     * leaving the screen.
     */
    override fun onBackPressed() {
        if ((findViewCached(R.id.search_frame_layout) as ConstraintLayout).visibility == View.VISIBLE) {
            (findViewCached(R.id.search_frame_cancel) as TextView).performClick()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Shared click handler that branches on the id of the tapped view.
     */
    fun clickOn(view: View) {
        when (view.id) {
            R.id.cancel -> onBackPressed()
            // INVISIBLE keeps the map frame's layout space while the search overlay covers the
            // screen.
            R.id.edit_search_text -> {
                (findViewCached(R.id.map_frame_layout) as ConstraintLayout).visibility = View.INVISIBLE
                (findViewCached(R.id.search_frame_layout) as ConstraintLayout).visibility = View.VISIBLE
                focusAndShowKeyboard(findViewCached(R.id.search_edit_Text) as SafeXEditText)
            }
            // Clearing the text fires afterTextChanged with an empty string, which also empties
            // the search results.
            R.id.search_frame_cancel -> {
                (findViewCached(R.id.map_frame_layout) as ConstraintLayout).visibility = View.VISIBLE
                (findViewCached(R.id.search_frame_layout) as ConstraintLayout).visibility = View.INVISIBLE
                (findViewCached(R.id.search_edit_Text) as SafeXEditText).setText(null)
                hideKeyboard((findViewCached(R.id.search_edit_Text) as SafeXEditText).windowToken)
            }
            // The icon turns highlighted even when there is no location fix; only with a known
            // location is the flag set and the camera moved, and the camera finish that follows
            // keeps the icon and clears the flag.
            R.id.return_my_location -> {
                (findViewCached(R.id.return_my_location) as MaterialButton).icon = AppCompatResources.getDrawable(this, R.drawable.svg_icon_my_location_ffcf23)
                val location = amap.myLocation
                if (location != null) {
                    setFollowMyLocation(true)
                    amap.moveCamera(CameraUpdateFactory
                        .newCameraPosition(
                            CameraPosition.fromLatLngZoom(
                                LatLng(location.latitude, location.longitude),
                                16f)))
                }
            }
            // Returns the adapter's selected nearby POI as a Location under the 'Location' extra;
            // with no selection the tap does nothing and the screen stays open.
            R.id.location_send -> {
                val select = nearbyPOIAdapter.getSelectedItem()
                if (select != null) {
                    val location = Location()
                    location.setName(select.title)
                    location.setAddress(select.snippet)
                    location.setLatitude(select.latLonPoint.latitude)
                    location.setLongitude(select.latLonPoint.longitude)
                    setResult(Activity.RESULT_OK, Intent().putExtra("Location", location))
                    finish()
                }
            }
        }
    }

    // Rises to 0.5 at the midpoint and falls back to 0, so the marker jumps up and lands again.
    internal object EaseInOutInterpolator : Interpolator {
        /**
         * Up to the midpoint it is 0.5 minus a parabola, giving 0.375 at 0.25; after it, it is 0.5
         * minus a circle arc, about 0.067 at 0.75, so the fall starts steeply.
         */
        override fun getInterpolation(input: Float): Float {
            return if (input <= 0.5f) {
                (0.5f - 2 * (0.5f - input) * (0.5f - input)).toFloat()
            } else {
                (0.5f - sqrt((input - 0.5f) * (1.5f - input).toDouble())).toFloat()
            }
        }
    }

    /**
     * In this class, only the camera listener reads the flag, and only that listener and the
     * my-location button write it.
     */
    fun isFollowMyLocation() = followMyLocation

    fun setFollowMyLocation(follow: Boolean) {
        followMyLocation = follow
    }
}
