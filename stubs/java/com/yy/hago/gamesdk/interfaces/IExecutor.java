// Stand-in for the host app's com.yy.hago.gamesdk.interfaces.IExecutor (skeleton: members still to write).
package com.yy.hago.gamesdk.interfaces;

public class IExecutor {
}
