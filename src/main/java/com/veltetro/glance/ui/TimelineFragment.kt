/*
 * Shows a calendar above the user's activities for the selected day, marking days of the shown
 * month that have activities. Picking a day in a new month or year, an EventBus refresh, or the
 * first load calls loadDateCounts, whose result lands in dateCounts and is drawn by
 * updateCalendarSchemes. Picking any day calls refreshActivities, which loads that day's list into
 * activityListAdapter. currentYear, currentMonth and currentDay hold the selected date shared by
 * all these paths. setupViews must run before any load because it creates the adapter the
 * callbacks use.
 */
package com.veltetro.glance.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltetro.base.adapter.BaseViewHolder
import com.veltetro.base.util.Logger
import com.veltetro.glance.GlanceApplication
import com.veltetro.glance.MainActivity
import com.veltetro.glance.R
import com.veltetro.glance.base.GlanceBaseFragment
import com.veltetro.glance.data.ActivityData
import com.veltetro.glance.data.event.RefreshCalandarList
import com.veltetro.glance.ui.activ.ActivDetaiActivity
import com.veltetro.glance.ui.activ.adapter.ActivityListAdapter
import com.veltetro.http.ResponseObserver
import com.veltetro.http.rsp.CommonRsp
import com.veltetro.proto.glance.GlanceObject
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import app.util.CommonUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TimelineFragment : GlanceBaseFragment(), CalendarView.OnCalendarSelectListener, CalendarView.OnViewChangeListener {

    /**
     * Per-day counts for the loaded month, keyed by a string of year, month and day joined by "-".
     * It is null after a failed request or a nonzero response code, which clears all calendar
     * marks.
     */
    private var dateCounts: Map<String, Int>? = null

    /**
     * Assigned only in setupViews; every list callback reads it, so no load may start before
     * initView.
     */
    lateinit var activityListAdapter: ActivityListAdapter

    /**
     * Starting values are replaced by the calendar's current date in loadCurrentMonth.
     * onCalendarSelect compares year and month against them to decide whether month counts must be
     * refetched.
     */
    private var currentMonth: Int = 1
    private var currentYear: Int = 2021
    private var currentDay: Int = 1

    override fun getLayoutId(): Int = R.layout.fragment_timeline
   /**
    * Only BarNotify types 5, 6 and 8 reload the month marks and the day list; other types are
    * ignored. The isAdded check stops view and resource access while the fragment is detached.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventMainThread(event: GlanceObject.BarNotify){
        if(!isAdded){
            return
        }
        if(event.type == 5 || event.type == 6
                || event.type == 8){
            loadDateCounts(CommonUtils.getFirstDayOfMonthMillis(currentYear,currentMonth),
                    CommonUtils.getLastDayOfMonthMillis(currentYear,currentMonth))
            refreshActivities()
        }
    }


    /**
     * Unlike BarNotify, this event always reloads both the month marks and the selected day's
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventMainThread(event: RefreshCalandarList){
        if(!isAdded){
            return;
        }
        loadDateCounts(CommonUtils.getFirstDayOfMonthMillis(currentYear,currentMonth),
                CommonUtils.getLastDayOfMonthMillis(currentYear,currentMonth))
        refreshActivities()
    }

    /**
     * setupViews creates the adapter before loadCurrentMonth starts requests whose callbacks use
     * it.
     */
    override fun initView() {
        setupViews()
        loadCurrentMonth()
    }

    /**
     * Seeds the selected date with the calendar's current day, then loads that month's marks and
     * that day's list.
     */
    private fun loadCurrentMonth() {
        val year = contentView.findViewById<CalendarView>(R.id.calendarView).getCurYear()
        val month = contentView.findViewById<CalendarView>(R.id.calendarView).getCurMonth()
        currentMonth = month
        currentYear = year
        currentDay = contentView.findViewById<CalendarView>(R.id.calendarView).getCurDay()
        loadDateCounts(CommonUtils.getFirstDayOfMonthMillis(year,month),
                CommonUtils.getLastDayOfMonthMillis(year,month))
        refreshActivities()
    }

    private fun setupViews() {
        val year = contentView.findViewById<CalendarView>(R.id.calendarView).getCurYear()
        val month = contentView.findViewById<CalendarView>(R.id.calendarView).getCurMonth()
        contentView.findViewById<TextView>(R.id.tv_month_day).setText(getString(R.string.show_calendar_title, year, month))
        contentView.findViewById<RelativeLayout>(R.id.publish_layout).setOnClickListener { }

        contentView.findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(this)
        contentView.findViewById<CalendarView>(R.id.calendarView).setOnViewChangeListener(this)


        activityListAdapter = ActivityListAdapter(activity!!, ActivityListAdapter.obtainEmptyList())
        contentView.findViewById<RecyclerView>(R.id.activity_list).setLayoutManager(LinearLayoutManager(getActivity()))
        contentView.findViewById<RecyclerView>(R.id.activity_list).setAdapter(activityListAdapter)
        // Adds a 16dp top gap to every item except the first; a view with no adapter position (-1)
        // also gets no gap.
        contentView.findViewById<RecyclerView>(R.id.activity_list).addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                if(parent.getChildAdapterPosition(view) > 0) {
                    outRect.top = dpToPx(16f)
                }
            }
        })
        // The local discover-more entry switches to the feed tab when hosted by MainActivity;
        // other entries open the detail screen only if not yet started, so started ones do nothing
        // on tap.
        activityListAdapter.setItemClickListener(object : BaseViewHolder.ItemClickListener<Any?> {
            override fun onItemClick2(position: Int, item: Any?) {
                if(item is ActivityData){
                    if(item.isLocalDiscoverMore()){
                        if(getActivity() is MainActivity){
                            (getActivity() as MainActivity).showFeedTab()
                        }
                    }else if(!item.isStarted()){
                        ActivDetaiActivity.start(activity!! ,item.id)
                    }
                }
            }
        })
    }

    /**
     * The request runs on the io scheduler with results on the main thread. Counts come from the
     * "map" entry of the response data; a nonzero code or a failure clears them. The observer is
     * registered through addDisposable from the base fragment.
     */
    private fun loadDateCounts(beginTime:Long,endTime:Long){
        var observable = GlanceApplication.app.getUserApi().getActivityCalendar(beginTime,endTime)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
        val observer = object :ResponseObserver<CommonRsp<Map<String,Map<String,Int>>>>(){
            override fun onSuccess(resp: CommonRsp<Map<String, Map<String,Int>>>) {
                if(resp.code == 0){
                    setDateCounts(resp.data.get("map"))
                }else{
                    setDateCounts(null)
                }
            }

            // Marks are redrawn here from whatever dateCounts holds at that point.
            override fun onEnd() {
                super.onEnd()
                updateCalendarSchemes()
            }

            override fun onFailure(s: String?) {
                setDateCounts(null)
            }

        }
        observable.subscribeWith(observer)
        addDisposable(observer)
    }

    /**
     * The request is sent with startTime only, so the list is keyed by the start of the selected
     * day.
     */
    private fun loadActivities(startTime:Long,endTime:Long){
        var observable = GlanceApplication.app.getUserApi().getMyActivitiesByDay(startTime)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
        val observer = object : ResponseObserver<CommonRsp<Map<String, List<ActivityData>>>>() {
            override fun onSuccess(resp: CommonRsp<Map<String, List<ActivityData>>>) {
                if (resp.code == 0) {
                    val activities: List<ActivityData>? = resp.data.get("activities")
                    activityListAdapter.setData(activities)
                } else {
                    activityListAdapter.setData(null)
                }
            }

            // After the list is loaded, an empty result shows the empty view and wires its "more"
            // text to the feed tab. A non-empty result hides that view and appends the
            // discover-more entry, which the item click listener recognises.
            override fun onEnd() {
                super.onEnd()
                if(activityListAdapter.isEmpty){
                    activityListAdapter.setData(null)
                    val emptyView = requireView().findViewById<LinearLayout>(R.id.activity_list_emoty)
                    emptyView.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.activity_list_empty_more).setOnClickListener(object : View.OnClickListener{
                        override fun onClick(view: View) {
                            if(getActivity() is MainActivity){
                                (getActivity() as MainActivity).showFeedTab()
                            }
                        }

                    })
                }else{
                    val emptyView = requireView().findViewById<LinearLayout>(R.id.activity_list_emoty)
                    emptyView.visibility = View.GONE
                    activityListAdapter.addActivity(ActivityData.obtainLocalDiscoverMore())
                }
            }

            // Only the list is cleared here; the empty-view choice is left to onEnd.
            override fun onFailure(s: String?) {

                activityListAdapter.setData(null)
            }
        }
        observable.subscribeWith(observer)
        addDisposable(observer)
    }

    /**
     * Uses the stored selected date, so callers must update currentYear, currentMonth and
     * currentDay first.
     */
    fun refreshActivities(){
        loadActivities(CommonUtils.getStartOfDayMillis(currentYear,currentMonth,currentDay),
                CommonUtils.getEndOfDayMillis(currentYear,currentMonth,currentDay))
    }

    /**
     * Rebuilds all marks from dateCounts. For example, the entry "2021-3-15" with count 4 becomes
     * a marked Calendar for 15 March 2021. Entries with count 0 or a key without three parts are
     * skipped, and a non-numeric part makes toInt throw. A null dateCounts gives an empty map,
     * which removes every mark.
     */
    fun updateCalendarSchemes(){
        val map = HashMap<String,Calendar>()
        dateCounts?.forEach {
            if(it.value > 0){
                val arr = it.key.split("-")
                if(arr.size == 3) {
                    val calendar = Calendar()
                    calendar.setYear(arr[0].toInt())
                    calendar.setMonth(arr[1].toInt())
                    calendar.setDay(arr[2].toInt())
                    calendar.setScheme("事")
                    calendar.setSchemeColor(getColorCompat(R.color.f2f2f6))
                    // The map is keyed by the Calendar's string form, as setSchemeDate looks
                    // schemes up by it.
                    map.put(calendar.toString(), calendar)
                }
            }
        }
        contentView.findViewById<com.haibin.calendarview.CalendarView>(R.id.calendarView).setSchemeDate(map)
    }

    fun setDateCounts(dateCounts: Map<String,Int>?){
        this.dateCounts = dateCounts
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    /**
     * currentDay always changes, and the day list always reloads. Month counts are refetched only
     * when the month or year differs. For example, going from 2021-3-5 to 2021-3-20 reloads only
     * the list, while going to 2021-4-1 reloads both.
     */
    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        val year = calendar.getYear()
        val month = calendar.getMonth()
        currentDay = calendar.getDay()

        contentView.findViewById<TextView>(R.id.tv_month_day).setText(getString(R.string.show_calendar_title, year, month))
        Logger.debug("timeline","onCalendarSelect" + calendar + "," + isClick)
        if(currentMonth != month || currentYear != year){
            // Uses the local year and month because the fields are updated only after this call;
            // refreshActivities below then reads the new values.
            loadDateCounts(CommonUtils.getFirstDayOfMonthMillis(year,month),
                    CommonUtils.getLastDayOfMonthMillis(year,month))
            currentMonth = month
            currentYear = year
        }
        refreshActivities()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Swaps the handle icon to match whether the calendar is showing the month view or the
     * collapsed view.
     */
    override fun onViewChange(isMonthView: Boolean) {
        if(isMonthView){
            contentView.findViewById<ImageView>(R.id.calendar_hander_bar).setImageResource(R.drawable.calendar_handup_bar)
        }else{
            contentView.findViewById<ImageView>(R.id.calendar_hander_bar).setImageResource(R.drawable.calendar_hand_bar)
        }
    }
}
