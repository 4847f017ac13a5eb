// Stand-in for the host app's com.yy.appbase.abtest.ABTestManager (skeleton: members still to write).
package com.yy.appbase.abtest;

public class ABTestManager {
}
