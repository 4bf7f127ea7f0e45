/*
 * Plain data for one store branch. Coordinates are stored as strings and passed on to the map
 * screen that way.
 */
package com.lorneto.offersbhen.model;

public class Branch {
	public String name;
	public String address;
	public String latitude;
	public String longitude;
}
