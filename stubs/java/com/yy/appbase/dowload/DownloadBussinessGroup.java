// Stand-in for the host app's com.yy.appbase.dowload.DownloadBussinessGroup (skeleton: members still to write).
package com.yy.appbase.dowload;

public class DownloadBussinessGroup {
}
