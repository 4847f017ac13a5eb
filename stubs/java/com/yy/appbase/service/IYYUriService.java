// Stand-in for the host app's deep-link router (com.yy.appbase.service.IYYUriService).
package com.yy.appbase.service;

public interface IYYUriService {
    void handleUriString(String uri);
}
