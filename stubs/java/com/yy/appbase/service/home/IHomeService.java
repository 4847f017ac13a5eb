// Stand-in for the host app's home page service (com.yy.appbase.service.home.IHomeService).
package com.yy.appbase.service.home;

public interface IHomeService {
    void toGame();
}
