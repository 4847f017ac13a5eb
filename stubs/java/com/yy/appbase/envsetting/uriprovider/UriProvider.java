// Stand-in for the host app's com.yy.appbase.envsetting.uriprovider.UriProvider (skeleton: members still to write).
package com.yy.appbase.envsetting.uriprovider;

public class UriProvider {
}
