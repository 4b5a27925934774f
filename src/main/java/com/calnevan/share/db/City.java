package com.calnevan.share.db;

/**
 * One city of city.plist, as DatabaseHelper inserts it into the city table.
 */
class City {
	String name;
	String pinyi;
	int code;
	double lat;
	double lon;
}
