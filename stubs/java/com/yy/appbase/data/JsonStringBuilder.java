// Stand-in for the host app's com.yy.appbase.data.JsonStringBuilder (skeleton: members still to write).
package com.yy.appbase.data;

public class JsonStringBuilder {
}
