/*
 * Empty base type that ChatBoxAndUser extends as a database model.
 */
package com.veltetro.glance.data;

public class DBDataModel {

}
