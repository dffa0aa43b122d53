// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: a marker icon (MapView draws markers as
// text, so it holds nothing here).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
