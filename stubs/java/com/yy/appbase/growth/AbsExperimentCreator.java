// Stand-in for the host app's com.yy.appbase.growth.AbsExperimentCreator (skeleton: members still to write).
package com.yy.appbase.growth;

public class AbsExperimentCreator {
}
