// Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.GeoCodeResult (the SDK is not
// served): the result of an address-to-point search, which the app never makes.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
