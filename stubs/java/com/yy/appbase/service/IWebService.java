// Stand-in for the host app's web page service (com.yy.appbase.service.IWebService).
package com.yy.appbase.service;

import com.yy.webservice.WebEnvSettings;

public interface IWebService {
    void loadUrl(WebEnvSettings settings);
}
