/*
 * An empty class with no fields or methods; only its type identifies it.
 */
package com.veltetro.flash.data.event;

public class BackToMainPage {

}
