// Stand-in for the Baidu map and search SDK, which no registry serves.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor. The map is a renderer here and the app only declares
 * fields of this type, so it has no members.
 */
public class BitmapDescriptor {
}
