// Stand-in for the host app's com.yy.yylite.commonbase.hiido.HiidoStatis (skeleton: members still to write).
package com.yy.yylite.commonbase.hiido;

public class HiidoStatis {
}
