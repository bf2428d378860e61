/*
 * Plain mutable holder pairing a CountryCode with a name and an int index; each field is set and
 * read through its own accessor with no checks, so unset fields stay null or 0.
 */
package com.veltetro.glance.ui.login;

import com.veltetro.glance.data.CountryCode;

public class CountryCodeItem {

    private CountryCode country_code;

    private String name;

    private int index;

    public CountryCode getCountryCode() {
        return country_code;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public void setCountryCode(CountryCode country_code) {
        this.country_code = country_code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
