// Stand-in for the host app's com.yy.base.utils.filestorage.FileStorageUtils (skeleton: members still to write).
package com.yy.base.utils.filestorage;

public class FileStorageUtils {
}
