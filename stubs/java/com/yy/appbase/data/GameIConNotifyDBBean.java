// Stand-in for the host app's com.yy.appbase.data.GameIConNotifyDBBean (skeleton: members still to write).
package com.yy.appbase.data;

public class GameIConNotifyDBBean {
}
