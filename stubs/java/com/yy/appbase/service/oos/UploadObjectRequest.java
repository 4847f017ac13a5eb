// Stand-in for the host app's upload request (com.yy.appbase.service.oos.UploadObjectRequest).
package com.yy.appbase.service.oos;

public class UploadObjectRequest {
    public final String mObjectKey;
    public final String mFilePath;
    public String mUrl;

    public UploadObjectRequest(String objectKey, String filePath) {
        mObjectKey = objectKey;
        mFilePath = filePath;
    }
}
