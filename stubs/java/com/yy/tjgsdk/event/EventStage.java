// Stand-in for the host app's com.yy.tjgsdk.event.EventStage (skeleton: members still to write).
package com.yy.tjgsdk.event;

public class EventStage {
}
