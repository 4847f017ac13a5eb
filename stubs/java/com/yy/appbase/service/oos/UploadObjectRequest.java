// Stand-in for the host app's com.yy.appbase.service.oos.UploadObjectRequest (skeleton: members still to write).
package com.yy.appbase.service.oos;

public class UploadObjectRequest {
}
