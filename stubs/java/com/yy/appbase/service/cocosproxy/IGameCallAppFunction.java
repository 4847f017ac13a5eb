// Stand-in for the host app's com.yy.appbase.service.cocosproxy.IGameCallAppFunction (skeleton: members still to write).
package com.yy.appbase.service.cocosproxy;

public interface IGameCallAppFunction {
}
