// Stand-in for the host app's game save-data row (com.yy.appbase.data.GameSaveDataDBBean).
package com.yy.appbase.data;

public class GameSaveDataDBBean extends BaseDBBean {
    private String context;
    private String key;
    private String value;
    private long ts;

    @Override
    public Object getIndex() {
        return key;
    }

    public String getContext() { return context; }
    public void setContext(String context) { this.context = context; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public long getTs() { return ts; }
    public void setTs(long ts) { this.ts = ts; }
}
