// Stand-in for the Baidu map SDK's GeoCoder (used only as a field type).
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
}
