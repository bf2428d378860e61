// Stand-in for AREditor's com.chinalwb.are.model.AtItem (library not served): the person an
// @-mention names; key is "type:id" (the chat uses "0:<uid>"), name the shown nickname.
package com.chinalwb.are.model;

public class AtItem {
    public String mKey;
    public String mName;

    public AtItem(String key, String name) {
        this.mKey = key;
        this.mName = name;
    }
}
