// Stand-in for the host app's com.yy.tjgsdk.event.Event (skeleton: members still to write).
package com.yy.tjgsdk.event;

public class Event {
}
