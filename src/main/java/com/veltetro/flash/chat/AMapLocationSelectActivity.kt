/*
 * Lets the user pick a place on an AMap map and return it to the caller. Each time the camera
 * stops, the centre pin drops again and the centre point is reverse-geocoded. That result supplies
 * the city code and then starts a nearby POI search that fills the main list. The search panel
 * sends keyword searches as the text changes. Tapping a keyword result moves the camera and stores
 * it in selectedPoi, which the next nearby result puts first. Sending packs the selected nearby
 * item into the result Intent and finishes, while MapView lifecycle calls are forwarded
 * throughout.
 */
package com.veltetro.flash.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Interpolator
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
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
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.veltetro.base.ActivityHelper
import com.veltetro.base.util.GsonHelper
import com.veltetro.base.util.PermissionUtils
import com.veltetro.flash.R
import com.veltetro.flash.base.FlashActivity
import com.veltetro.flash.data.Location
import kotlin.math.sqrt
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.google.android.material.button.MaterialButton

class AMapLocationSelectActivity : FlashActivity() {

    /**
     * Each of these properties calls findViewById on every access and `!!` throws if the id is
     * absent, so they can only be read after setContentView in onCreate.
     */
    private val map_view: MapView get() = findViewById<MapView>(R.id.map_view)!!
    private val map_frame_layout: View get() = findViewById<View>(R.id.map_frame_layout)!!
    private val return_my_location: MaterialButton get() = findViewById<MaterialButton>(R.id.return_my_location)!!
    private val amap_recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.amap_recycler_view)!!
    private val search_frame_layout: View get() = findViewById<View>(R.id.search_frame_layout)!!
    private val search_edit_Text: EditText get() = findViewById<EditText>(R.id.search_edit_Text)!!
    private val search_frame_cancel: TextView get() = findViewById<TextView>(R.id.search_frame_cancel)!!
    private val search_frame_recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.search_frame_recycler_view)!!

    private lateinit var amap: AMap
    private lateinit var nearbyPOIAdapter: AMapPoiAdapter
    private lateinit var keywordsPOIAdapter: AMapSearchPoiAdapter

    /**
     * Assigned only in the reverse-geocode callback, so it stays uninitialized until the first
     * geocode reply arrives.
     */
    private lateinit var nearbyCode: String
    /**
     * Assigned only once the map has loaded; a camera change can finish before that, which is why
     * animateScreenMarker checks isInitialized.
     */
    private lateinit var screenMarker: Marker
    /**
     * Set when a keyword result is tapped and cleared by the next nearby result, so it affects
     * only one list refresh.
     */
    private var selectedPoi: PoiItem? = null

    /**
     * True at start and after the return button. The next camera stop keeps the highlighted icon
     * and resets it, so later drags switch the button to the other icon.
     */
    var followMyLocation = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_amap_location_select)
        disableStatusBarTint()
        ActivityHelper.setupActivity(this)

        amap_recycler_view.layoutManager = LinearLayoutManager(this)
        nearbyPOIAdapter = AMapPoiAdapter(this)
        amap_recycler_view.adapter = nearbyPOIAdapter

        search_frame_recycler_view.layoutManager = LinearLayoutManager(this)
        keywordsPOIAdapter = AMapSearchPoiAdapter(this)
        // The camera move (zoom 18, tilt 30, bearing 30) ends in onCameraChangeFinish, which runs
        // the nearby search that places selectedPoi first. The simulated cancel click then closes
        // the panel as a user tap would.
        keywordsPOIAdapter.setOnItemClickListener { poiItem ->
            selectedPoi = poiItem
            amap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(poiItem.latLonPoint.latitude, poiItem.latLonPoint.longitude), 18f, 30F, 30f)))
            search_frame_cancel.performClick()
        }

        search_frame_recycler_view.adapter = keywordsPOIAdapter

        search_edit_Text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Example: "coffee shop" highlights ["coffee", "shop"] and is searched as
                // "coffee|shop". The same trim-and-replace is repeated in the search callback to
                // detect stale replies.
                val word = s.toString().trim()
                // Blank input clears both highlights and results and sends no search.
                if (TextUtils.isEmpty(word)) {
                    keywordsPOIAdapter.setHighlightKeywords(ArrayList())
                    keywordsPOIAdapter.setItems(ArrayList())
                    return
                } else {
                    keywordsPOIAdapter.setHighlightKeywords(word.split(" "))
                    searchPoiByKeyword(word.replace(" ", "|"), if (::nearbyCode.isInitialized) nearbyCode else "")
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Request code 2 is passed along; map setup continues whether or not permission is already
        // granted.
        if (!PermissionUtils.isLocationGranted(this)) {
            PermissionUtils.requestLocation(this, 2)
        }

        // MapView.onCreate must receive the saved state, so the Bundle is passed through.
        initMap(savedInstanceState)
    }

    /**
     * This and the next three overrides forward each lifecycle event to the MapView, which the
     * AMap MapView requires.
     */
    override fun onDestroy() {
        super.onDestroy()
        map_view.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        map_view.onPause()
    }

    override fun onResume() {
        super.onResume()
        map_view.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        map_view.onSaveInstanceState(outState)
    }

    /**
     * When the search panel is open, back closes it instead of leaving the screen.
     */
    override fun onBackPressed() {
        if (search_frame_layout.visibility == View.VISIBLE) {
            search_frame_cancel.performClick()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Public with a single View parameter, the shape an XML onClick handler needs; it dispatches
     * on the view id.
     */
    fun clickOn(view: View) {
        when (view.id) {
            R.id.cancel -> {
                onBackPressed()
            }
            R.id.edit_search_text -> {
                // INVISIBLE keeps the map's layout space while the search panel covers it.
                map_frame_layout.visibility = View.INVISIBLE
                search_frame_layout.visibility = View.VISIBLE
                showKeyboard(search_edit_Text)
            }
            R.id.search_frame_cancel -> {
                map_frame_layout.visibility = View.VISIBLE
                search_frame_layout.visibility = View.INVISIBLE
                // Clearing the text triggers afterTextChanged with an empty string, which empties
                // the results and highlights.
                search_edit_Text.text = null
                hideKeyboard(search_edit_Text.windowToken)
            }
            // The icon is highlighted at once, but the camera moves only if a location fix exists;
            // followMyLocation keeps that icon through the resulting camera stop.
            R.id.return_my_location -> {
                return_my_location.icon = AppCompatResources.getDrawable(this@AMapLocationSelectActivity, R.drawable.svg_icon_my_location_ffcf23)
                val location = amap.myLocation
                if (location != null) {
                    followMyLocation = true
                    amap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(LatLng(location.latitude, location.longitude), 16f)))
                }
            }
            R.id.location_send -> {
                // Does nothing when the nearby list has no selection. The Location is serialized
                // to JSON and back into a map, so the extra carries a plain map under "location".
                nearbyPOIAdapter.getSelectedItem()?.let {
                    val location = Location()
                    location.name = it.title
                    location.address = it.snippet
                    location.latitude = it.latLonPoint.latitude
                    location.longitude = it.latLonPoint.longitude
                    val result = Intent()
                    val map = HashMap<String, Any>()
                    val o = GsonHelper.jsonToMap(GsonHelper.bean2Json(location))
                    map["location"] = o
                    result.putExtra("_flutter_result_", map)
                    setResult(Activity.RESULT_OK, result)
                    finish()
                }
            }
        }
    }

    private fun initMap(savedInstanceState: Bundle?) {
        map_view.onCreate(savedInstanceState)
        amap = map_view.map
        // The centre marker needs the camera target and projection, so it is created only after
        // the map reports it has loaded.
        amap.setOnMapLoadedListener {
            addScreenMarker()
        }

        val bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.amap_gps_point)

        // Transparent stroke and fill hide the accuracy circle, leaving only the custom location
        // icon.
        val myLocationStyle = MyLocationStyle().myLocationType(1)
                .myLocationIcon(bitmapDescriptor)
                .strokeColor(Color.TRANSPARENT)
                .radiusFillColor(Color.TRANSPARENT)
                .showMyLocation(true)

        amap.myLocationStyle = myLocationStyle
        amap.uiSettings.isMyLocationButtonEnabled = false
        amap.uiSettings.isZoomControlsEnabled = false
        amap.showBuildings(true)

        amap.isMyLocationEnabled = true
        amap.moveCamera(CameraUpdateFactory.zoomTo(16f))
        // Only onCameraChangeFinish does work, so a drag triggers one geocode and one search when
        // it ends, not on every frame.
        amap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(postion: CameraPosition) {
                animateScreenMarker()
                //当前地图可见宽度
                val width = map_view.width * amap.scalePerPixel
                // The visible width, truncated to an Int, becomes the nearby-search radius; for
                // example, 1080 px at 2.5 per pixel gives 2700.
                reverseGeocode(LatLonPoint(postion.target.latitude, postion.target.longitude), width.toInt())

                if (followMyLocation) {
                    return_my_location.icon = AppCompatResources.getDrawable(this@AMapLocationSelectActivity, R.drawable.svg_icon_my_location_ffcf23)
                    followMyLocation = false
                } else {
                    return_my_location.icon = AppCompatResources.getDrawable(this@AMapLocationSelectActivity, R.drawable.svg_icon_my_location_1a1a1a)
                }
            }

            override fun onCameraChange(position: CameraPosition) {
            }

        })
    }

    /**
     * 更新屏幕中心点的标记
     */
    private fun addScreenMarker() {
        // The marker is pinned to the screen pixel of the camera target, so it stays at the map
        // centre while the map moves beneath it. The 0.94 vertical anchor puts the pin's tip near
        // its bottom edge on that point.
        val screenPosition = amap.cameraPosition.target
        val marker = amap.addMarker(MarkerOptions()
                .anchor(0.5f, 0.94f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_purple_pin)))

        screenMarker = marker
        val targetPoint = amap.projection.toScreenLocation(screenPosition)
        screenMarker.setPositionByPixels(targetPoint.x, targetPoint.y)

    }

    /**
     * Restarts a 600 ms drop of the centre pin, starting from a point 125 dp above its position.
     */
    fun animateScreenMarker() {
        if (!::screenMarker.isInitialized) return
        screenMarker.let {
            val markerPosition = it.position
            val startPoint = amap.projection.toScreenLocation(markerPosition)
            // Screen y grows downward, so subtracting moves the start point up.
            startPoint.y -= dpToPx(125f).toInt()
            val startPosition = amap.projection.fromScreenLocation(startPoint)

            val animation = TranslateAnimation(startPosition)
            animation.setInterpolator(PinDropInterpolator)
            animation.duration = 600
            it.setAnimation(animation)
            it.startAnimation()
        }
    }

    /**
     * 逆地理编码，获取地址信息
     */
    private fun reverseGeocode(latLonPoint: LatLonPoint, searchRadius: Int) {
        // A new GeocodeSearch is built per call and answers asynchronously through the listener.
        val geocoderSearch = GeocodeSearch(this)
        val query = RegeocodeQuery(latLonPoint, 200f, "autonavi")
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                result?.let {
                    // nearbyCode is first assigned here; the nearby search reads it, and keyword
                    // search uses an empty city until it is set.
                    nearbyCode = it.regeocodeAddress.cityCode
                    // The nearby search starts only after a non-null geocode reply, because it
                    // needs the city code; a null result leaves the list unchanged.
                    searchNearbyPoi(latLonPoint, searchRadius)
                }
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {
            }

        })

        geocoderSearch.getFromLocationAsyn(query)
    }

    /**
     * 周边搜索
     */
    private fun searchNearbyPoi(latLonPoint: LatLonPoint, searchRadius: Int) {
        // Empty keyword plus a type filter limited to the city code; the bound below restricts
        // results to a circle of searchRadius around the point.
        val query = PoiSearch.Query("", "010000|050000|070000|120000|190000", nearbyCode)
        query.pageSize = 20
        val poiSearch = PoiSearch(this, query)
        poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(latLonPoint.latitude, latLonPoint.longitude), searchRadius)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {
            }

            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                result?.let { poiResult ->
                    val resultPOIs = poiResult.pois
                    // Example: if the tapped keyword result is titled "A", every nearby item
                    // titled "A" is removed and the tapped item is inserted at index 0, so it
                    // appears once at the top.
                    selectedPoi?.let { selectedPoi ->
                        resultPOIs.removeAll { TextUtils.equals(selectedPoi.title, it.title) }
                        resultPOIs.add(0, selectedPoi)
                    }
                    // Cleared so later camera moves do not reinsert the tapped item.
                    selectedPoi = null
                    nearbyPOIAdapter.setItems(resultPOIs)
                }
            }
        })
        poiSearch.searchPOIAsyn()
    }

    /**
     * 关键词搜索
     */
    private fun searchPoiByKeyword(keyWord: String, city: String) {
        // The keyword holds terms joined by "|", no type filter, and city may be empty if no
        // geocode has finished yet.
        val query = PoiSearch.Query(keyWord, "", city)

        query.pageSize = 20
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {
            }

            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                // Replies for a query that no longer matches the search box are ignored.
                if (search_edit_Text.text.toString().trim().replace(" ", "|") != keyWord) return
                result?.let { poiResult ->
                    keywordsPOIAdapter.setItems(poiResult.pois)
                }
            }
        })
        poiSearch.searchPOIAsyn()
    }

    /**
     * For the first half it rises along a parabola from 0 to 0.5 (0.25 gives 0.375). For the
     * second half it falls along a circular arc back to 0 at input 1 (0.75 gives about 0.067).
     */
    private object PinDropInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            return if (input <= 0.5f) {
                (0.5f - 2 * (0.5 - input) * (0.5 - input)).toFloat()
            } else {
                (0.5f - sqrt(((input - 0.5f) * (1.5f - input)).toDouble())).toFloat()
            }
        }
    }

    companion object
}
