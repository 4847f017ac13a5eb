// Stand-in for the host app's com.yy.hago.gamesdk.api.TokenData (skeleton: members still to write).
package com.yy.hago.gamesdk.api;

public class TokenData {
}
