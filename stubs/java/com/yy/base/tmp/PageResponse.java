// Stand-in for the host app's com.yy.base.tmp.PageResponse (skeleton: members still to write).
package com.yy.base.tmp;

public class PageResponse {
}
