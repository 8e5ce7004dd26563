/*
 * Stand-in for the location SDK's location result (com.baidu.location, not served by any registry).
 * The app only names the type; no location client is started, so it has no members.
 */
package com.baidu.location;

public class BDLocation {
}
