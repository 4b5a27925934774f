/*
 * Holds one resolved position: coordinates, city name and code, geohash, and status.
 */
package com.calnevan.share.base;

public class LocationItem  {

	public double lat = 0;
	public double lng = 0;
	public Boolean status = false;
	public String sCityName = "";
	public int sCityCode = 0;
	public String sGeoCode = "";		
	
}
