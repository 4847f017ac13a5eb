// Stand-in for the host app's com.yy.socialplatformbase.data.AdEntity (skeleton: members still to write).
package com.yy.socialplatformbase.data;

public class AdEntity {
}
