/*
 * Holds a user's profile as plain fields and turns several of them into display strings. Coded
 * values map to captions: has_house, has_car and marital_status use 1 and 2, and any other value
 * gives an empty string. Each authed_* check passes only for 2. Area helpers pick the first of two
 * Area objects whose name is non-empty, and the joining helpers build strings with a middle-dot
 * separator. Getters and setters only pass fields through.
 */
package com.veltetro.glance.data;

import android.text.TextUtils;

import com.veltetro.http.model.Area;

public class UserProfile {

    /**
     * Starts as an empty string rather than null, so getAge_Section returns "" until another value
     * is stored.
     */
    private String age_section = "";
    private int age;
    private long uid;
    private long hot_value;
    private long stamp_count;
    private long follow_count;
    public long fans_count;
    private long followed_count;
    private int follow;
    private int user_theme_count;//用户发表动态量
    private int black;//我拉黑他
    private int black_me;//他拉黑我
    private int avatar_audit_status; // 头像审核状态
    private String area;//地区信息
    private int cert_status;
    private int completeness_score;//资料完整度评分
    private int level_num;
    private String[] latest_feed_pics;//最新动态图片列表
    private long like_me_time;// 点赞Me时间
    /**
     * Defaults to 1 rather than Java's 0, as user_type does further down.
     */
    private int feed_status = 1;//首页动态隐藏状态
    public int authed_real_name;//实名认证
    public int authed_avatar;//头像认证
    public int authed_work;//工作认证
    public int authed_education;//学历认证
    public int authed; //是否真人认证
    public Income income; //年收入
    public int has_car; //是否有车
    public int has_house; //是否有房
    public Education education;
    public College college;
    public String company;
    public int marital_status; //婚否状态 1未婚 2离异
    public Area home_area;
    public Area home_area_parent;
    public Area work_area;
    public Area work_area_parent;

    public long activity_id;
    public long activity_count;
    public String activity_title;
    public Area house_location;
    public Industry industry;
    public Occupation occupation;

    public int user_type = 1;

    public int qa_status;
    public int choose_status;

    public String intro_title;

    public String intro_content;

    public String intro_content_matchmaker;

    public String publisher_title;

    public DataCompleteness data_completeness;

    public int height;     // 身高
    public int created_channel;
    public String education_img_path;


    /**
     * Joins the income name plus a dot, the house text from getHouseAreaDesc, and the car caption
     * when has_car is 1. Example: income name X, location name Y, has_house 1 and has_car 1 give
     * X·Y有房·有车; with no income, house or car set, the result is empty.
     */
    public String getRichDesc(){
        StringBuilder sb = new StringBuilder();
        sb.append(income == null ? "" : income.name+ "·");
        sb.append(getHouseAreaDesc()).append(has_car == 1 ? "有车" : "");
        return sb.toString();
    }

    /**
     * The industry name comes first and the occupation name is prefixed with a dot, so with only
     * an occupation the result starts with the dot.
     */
    public String getIndustryAndOccupy(){
        StringBuilder sb = new StringBuilder();
        sb.append((industry!=null && !TextUtils.isEmpty(industry.name)) ? industry.name : "");
        sb.append((occupation!=null && !TextUtils.isEmpty(occupation.getName())) ? ("·"+occupation.getName()) : "");
        return sb.toString();
    }

    /**
     * Prefers work_area and falls back to work_area_parent; a null area or an empty name skips to
     * the next choice, ending at "".
     */
    public String getWorkAreaDesc() {
        return work_area != null && !TextUtils.isEmpty(work_area.getName()) ?
                work_area.getName() : work_area_parent != null && !TextUtils.isEmpty(work_area_parent.getName()) ?
                work_area_parent.getName() : "";
    }

    /**
     * Uses the opposite order from getWorkAreaDesc: the parent area wins over home_area when both
     * have names.
     */
    public String getHomeAreaDesc() {
        return home_area_parent != null && !TextUtils.isEmpty(home_area_parent.getName()) ?
                home_area_parent.getName() : home_area != null && !TextUtils.isEmpty(home_area.getName()) ?
                home_area.getName() : "";
    }

    /**
     * Code 1 gives the owns-a-house caption, 2 gives the none caption, and any other code gives an
     * empty string; getCarDesc follows the same mapping for has_car.
     */
    public String getHouseDesc(){
        if(has_house == 1){
            return "有房";
        }else if(has_house == 2){
            return "无";
        }
        return "";
    }

    /**
     * Code 1 maps to single and 2 to divorced, matching the field's own note; other codes return
     * "".
     */
    public String getMarriageDesc(){
        if(marital_status == 1){
            return "未婚";
        }else if(marital_status == 2){
            return "离异";
        }
        return "";
    }

    public String getCarDesc(){
        if(has_car == 1){
            return "有车";
        }else if(has_car == 2){
            return "无";
        }
        return "";
    }

    /**
     * Returns the location name followed by the house caption with a trailing dot when has_house
     * is 1, ready for getRichDesc to append the car text; a null location contributes nothing.
     */
    public String getHouseAreaDesc(){
        StringBuilder sb  = new StringBuilder();
        sb.append(house_location == null ? "" : house_location.getName()).append(has_house == 1 ? "有房·" : "");
        return sb.toString();
    }

    /**
     * Uses the same location prefix as getHouseAreaDesc but takes the caption from getHouseDesc,
     * so has_house 2 also yields a caption and no trailing dot is added.
     */
    public String getHasHouseDesc(){
        StringBuilder sb  = new StringBuilder();
        sb.append(house_location == null ? "" : house_location.getName()).append(getHouseDesc());
        return sb.toString();
    }

    /**
     * Returns "" whenever college is null, even if education is set; with a college but no
     * education, the result ends with the dot.
     */
    public String getEducationDesc(){
        String desc = "";
        if(college != null){
            desc = college.name+"·";
            desc += education != null ? education.getName() : "";
        }
        return desc;
    }



    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getHot_value() {
        return hot_value;
    }

    public void setHot_value(long hot_value) {
        this.hot_value = hot_value;
    }

    public long getStamp_count() {
        return stamp_count;
    }

    public void setStamp_count(long stamp_count) {
        this.stamp_count = stamp_count;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public long getFollow_count() {
        return follow_count;
    }

    public long getFollowed_count() {
        return followed_count;
    }

    public int getFollow() {
        return follow;
    }

    public int getBlack() {
        return black;
    }

    public int getBlack_me() {
        return black_me;
    }

    public int getAvatar_audit_status() {
        return avatar_audit_status;
    }

    public String getAge_Section() {
        return age_section;
    }


    public String getArea() {
        return area;
    }

    public void setCert_status(int cert_status) {
        this.cert_status = cert_status;
    }

    public int getCert_status() {
        return cert_status;
    }

    public void setCompleteness_score(int completeness_score) {
        this.completeness_score = completeness_score;
    }

    public int getCompleteness_score() {
        return completeness_score;
    }

    public void setLevel_num(int level_num) {
        this.level_num = level_num;
    }

    public int getLevel_num() {
        return level_num;
    }

    public void setLike_me_time(long like_me_time) {
        this.like_me_time = like_me_time;
    }

    public long getLike_me_time() {
        return like_me_time;
    }

    public void setLatest_feed_pics(String[] latest_feed_pics) {
        this.latest_feed_pics = latest_feed_pics;
    }

    public String[] getLatest_feed_pics() {
        return latest_feed_pics;
    }

    public void setFeedStatus(int feed_status) {
        this.feed_status = feed_status;
    }

    public int getFeed_status() {
        return feed_status;
    }

    public int getUser_theme_count() {
        return user_theme_count;
    }

    /**
     * Each authed_* check treats only the value 2 as verified; other values, including the default
     * 0, return false.
     */
    public boolean isAvatarAuthed(){
        return authed_avatar == 2;
    }

    public boolean isRealNameAuthed(){
        return authed_real_name == 2;
    }

    public boolean isEducationAuthed(){
        return authed_education == 2;
    }

    public boolean isWorkAuthed(){
        return authed_work == 2;
    }

    /**
     * Follows the same rule as the industry part of getIndustryAndOccupy: a null industry or an
     * empty name gives "".
     */
    public String getIndustry() {
        return industry != null && !TextUtils.isEmpty(industry.name) ? industry.name : "";
    }
}
