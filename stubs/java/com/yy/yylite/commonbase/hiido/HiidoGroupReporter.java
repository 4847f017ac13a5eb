// Stand-in for the host app's com.yy.yylite.commonbase.hiido.HiidoGroupReporter (skeleton: members still to write).
package com.yy.yylite.commonbase.hiido;

public class HiidoGroupReporter {
}
