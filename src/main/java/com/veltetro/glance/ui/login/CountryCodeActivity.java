/*
 * Screen for picking a country dialing code from a sorted list with a side letter index and a
 * search box. onCreate wires the list, then updateCountries sorts the countries, builds the index
 * letters and hands the list to the adapter, which inserts one header row per first letter. A
 * search action filters PhoneUtils.getCountryCodes() by name and reruns updateCountries. Dragging
 * on the letter bar maps the touch height to a letter, shows it in a floating cursor and scrolls
 * that letter's header to the top. The letters field is shared state between showLetters and
 * touchLetters.
 */
package com.veltetro.glance.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.data.CountryCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryCodeActivity extends AppBaseActivity implements TextView.OnEditorActionListener {


    @BindView(com.veltetro.flash.R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(com.veltetro.flash.R.id.letter_layout)
    LinearLayout letterLayout;
    @BindView(R.id.cursor_view)
    TextView cursorView;
    @BindView(com.veltetro.flash.R.id.root_view)
    View rootView;
    @BindView(R.id.edit_search)
    EditText editSearch;

    CountryCodeAdapter adapter;
    LinearLayoutManager layoutManager;

    private List<String> letters = null;
    /**
     * Relies on the input already being sorted, so equal first letters are adjacent: first letters
     * A, A, B, C, C give [A, B, C]. Returns null for null or empty input.
     */
    private List<String> buildLetterList(List<CountryCode> countryCodes) {
        if (countryCodes != null && !countryCodes.isEmpty()) {
            List<String> list = new ArrayList<>();
            // The 0 char works as a "no previous letter" marker, so the first country always adds
            // its letter.
            char last = 0;
            for (CountryCode countryCode : countryCodes) {
                if (last == countryCode.getEnglishFirst())
                    continue;
                last = countryCode.getEnglishFirst();
                list.add(String.valueOf(countryCode.getEnglishFirst()));
            }
            return list;
        }
        return null;
    }

    private void showLetters(List<String> letters) {
        // A bar with only one letter is hidden, since it could not jump anywhere; null is handled
        // the same way.
        if (letters != null && letters.size() > 1) {
            // Stored only here, so touchLetters reads the letters of the last list that showed the
            // bar.
            this.letters = letters;
            letterLayout.setVisibility(View.VISIBLE);
            letterLayout.removeAllViews();
            for (String letter : letters) {
                TextView v = new TextView(this);
                int padding = DensityUtils.dp2px(this, 8.0F);
                v.setPadding(padding, 0, padding, 0);
                v.setGravity(Gravity.CENTER);
                v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                v.setIncludeFontPadding(false);
                v.setTextColor(getColorCompat(R.color.app_primary_color));
                v.setText(letter);
                letterLayout.addView(v);
            }
        } else {
            letterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sorting happens in place on the given list, and must come before both the letter list and
     * the adapter, because both group by adjacent first letters.
     */
    private void updateCountries(List<CountryCode> countries) {

        Collections.sort(countries);
        showLetters(buildLetterList(countries));
        adapter.setCountries(countries);

    }

    @OnClick(R.id.close_page)
    protected void onBackClick(){
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CountryCodeAdapter(this);
        recyclerView.setAdapter(adapter);
        editSearch.setOnEditorActionListener(this);
        StatusBarUtils.setupStatusBar(this, rootView);
        updateCountries(PhoneUtils.getCountryCodes());
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The key is trimmed and lowercased; the English name is lowercased too, but the local
            // name is compared as it stands.
            String key = editSearch.getText().toString().trim().toLowerCase();
            List<CountryCode> list = new ArrayList<>();
            // An empty key restores the full list instead of matching every country.
            if (TextUtils.isEmpty(key)) {
                list = PhoneUtils.getCountryCodes();
            } else {
                for (CountryCode countryCode : PhoneUtils.getCountryCodes()) {
                    String name = countryCode.getName();
                    String enName = countryCode.getEnglishName().toLowerCase();
                    if (name.contains(key) || enName.contains(key)) {
                        list.add(countryCode);
                    }
                }
            }
            updateCountries(list);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is closed after the search so the filtered list can be seen.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarUtils.updateStatusBar(this);
    }


    @OnTouch(com.veltetro.flash.R.id.letter_layout)
    boolean touchLetters(View view, MotionEvent me) {
        int viewHeight = letterLayout.getHeight();
        letterLayout.getWidth();
        int viewTop = letterLayout.getTop();

        int curHeight = cursorView.getHeight();

        float y = me.getY();

        boolean over = false;

        // A touch outside the bar's height hides the cursor and returns false, so the event is not
        // consumed.
        if (y < 0 || y > viewHeight) {
            over = true;
        }

        if (over) {
            cursorView.setVisibility(View.GONE);
            return false;
        }

        // each letter gets an equal (integer) share of the layout height
        int index = (int) (y / (viewHeight / letters.size()));

        // The integer share can leave a remainder at the bottom: height 530 with 26 letters gives
        // 20 px each, so y = 525 gives index 26, which is ignored here and the touch returns
        // false.
        if (index >= letters.size()) {

        } else {
            String key = letters.get(index);
            // Lifting the finger hides the cursor; a down or move shows it, moves it and scrolls
            // the list.
            if (me.getAction() == MotionEvent.ACTION_UP) {
                cursorView.setVisibility(View.GONE);
            } else {
                cursorView.setVisibility(View.VISIBLE);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cursorView.getLayoutParams();
                // Subtracting half the cursor height centres the cursor on the finger, offset by
                // the bar's top in its parent.
                layoutParams.topMargin = (int)(viewTop - curHeight / 2 + y);
                cursorView.setLayoutParams(layoutParams);
                cursorView.setText(key);

                // Scrolling with offset 0 puts the letter's header row at the top of the list.
                int position = adapter.getPositionForLetter(key);
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
            return true;
        }

        return false;
    }
}
