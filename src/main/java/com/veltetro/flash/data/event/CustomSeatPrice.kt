/*
 * An empty class with no fields or members, so its instances carry no data.
 */
package com.veltetro.flash.data.event

class CustomSeatPrice
