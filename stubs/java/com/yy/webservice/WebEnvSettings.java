// Stand-in for the host app's com.yy.webservice.WebEnvSettings (skeleton: members still to write).
package com.yy.webservice;

public class WebEnvSettings {
}
