// Stand-in for the host app's com.yy.base.utils.json.JsonParser (skeleton: members still to write).
package com.yy.base.utils.json;

public class JsonParser {
}
