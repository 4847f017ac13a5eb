// Stand-in for the host app's com.yy.hiyo.annotations.GrowthExperimentCreator (skeleton: members still to write).
package com.yy.hiyo.annotations;

public @interface GrowthExperimentCreator {
}
