// Stand-in for Baidu Map's MapPoi; the plain map has no points of interest to click.
package com.baidu.mapapi.map;

public class MapPoi {
}
