// Stand-in for the host app's database service (com.yy.appbase.service.IDBService).
package com.yy.appbase.service;

import com.yy.appbase.data.BaseDBBean;
import com.yy.appbase.data.MyBox;

public interface IDBService {
    <T extends BaseDBBean> MyBox<T> boxForCurUser(Class<T> clazz);

    <T extends BaseDBBean> MyBox<T> boxForGlobal(Class<T> clazz);
}
