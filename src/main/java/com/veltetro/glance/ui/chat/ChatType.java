/*
 * Two chat kinds, a private chat and a chat in a space.
 */
package com.veltetro.glance.ui.chat;

public enum ChatType {
    PRIVATE_CHAT,
    IN_SPACE;
}
