// Stand-in for the host app's com.yy.hago.gamesdk.download.DownloadCallback (skeleton: members still to write).
package com.yy.hago.gamesdk.download;

public interface DownloadCallback {
}
