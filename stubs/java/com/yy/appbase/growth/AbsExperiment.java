// Stand-in for the host app's com.yy.appbase.growth.AbsExperiment (skeleton: members still to write).
package com.yy.appbase.growth;

public class AbsExperiment {
}
