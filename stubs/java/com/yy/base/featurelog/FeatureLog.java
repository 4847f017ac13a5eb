// Stand-in for the host app's com.yy.base.featurelog.FeatureLog (skeleton: members still to write).
package com.yy.base.featurelog;

public class FeatureLog {
}
