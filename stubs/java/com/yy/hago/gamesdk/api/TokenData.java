// Stand-in for the game SDK's game token (com.yy.hago.gamesdk.api.TokenData).
package com.yy.hago.gamesdk.api;

public class TokenData {
    public String token = "";
    public long expireTime;
}
