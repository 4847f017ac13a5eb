// Stand-in for the host app's com.yy.appbase.service.model.RoomUserMicStatus (skeleton: members still to write).
package com.yy.appbase.service.model;

public class RoomUserMicStatus {
}
