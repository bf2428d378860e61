// Stand-in for AREditor's com.chinalwb.are.strategies.AtStrategy (library not served), written
// from the chat screens: openAtPage is asked for when "@" is typed in the editor (the chat
// shows its member list); onItemSelected may take over inserting a chosen member (true) or leave
// it to the editor (false).
package com.chinalwb.are.strategies;

import com.chinalwb.are.model.AtItem;

public interface AtStrategy {
    void openAtPage();

    boolean onItemSelected(AtItem item);
}
