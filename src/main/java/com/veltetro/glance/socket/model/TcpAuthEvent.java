/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.veltetro.glance.socket.model;

public class TcpAuthEvent {
}
