// Stand-in for the tracing SDK's event stage (com.yy.tjgsdk.event.EventStage).
package com.yy.tjgsdk.event;

public enum EventStage { Start, End }
