// Stand-in for the host app's HTTP response envelope (com.yy.appbase.http.BaseResponseBean): {code, message, data}.
package com.yy.appbase.http;

public class BaseResponseBean<T> {
    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "BaseResponseBean{code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
