// Stand-in for the host app's DB table (com.yy.appbase.data.MyBox): rows kept in memory, callbacks on the calling thread.
package com.yy.appbase.data;

import java.util.ArrayList;
import java.util.List;

public class MyBox<T extends BaseDBBean> {
    private final ArrayList<T> mItems = new ArrayList<>();

    public interface IGetItemsCallBack<T> {
        void onLoaded(ArrayList<T> list);
    }

    @SuppressWarnings("unchecked")
    public void getAll(IGetItemsCallBack<? super T> callback) {
        ArrayList<T> list;
        synchronized (mItems) {
            list = new ArrayList<>(mItems);
        }
        ((IGetItemsCallBack<T>) callback).onLoaded(list);
    }

    @SuppressWarnings("unchecked")
    public void getItemByIndex(Object index, IGetItemsCallBack<? super T> callback) {
        ArrayList<T> list = new ArrayList<>();
        synchronized (mItems) {
            for (T t : mItems) {
                if (index != null && index.equals(t.getIndex())) {
                    list.add(t);
                }
            }
        }
        ((IGetItemsCallBack<T>) callback).onLoaded(list);
    }

    public ArrayList<T> getItemsFromMem(List<?> indexes) {
        ArrayList<T> list = new ArrayList<>();
        synchronized (mItems) {
            for (T t : mItems) {
                if (indexes.contains(t.getIndex())) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    public void addItem(T item) {
        updateItem(item, true);
    }

    public void updateItem(T item, boolean async) {
        if (item == null) {
            return;
        }
        synchronized (mItems) {
            Object index = item.getIndex();
            for (int i = 0; i < mItems.size(); i++) {
                T t = mItems.get(i);
                if (t == item || (index != null && index.equals(t.getIndex()))) {
                    mItems.set(i, item);
                    return;
                }
            }
            mItems.add(item);
        }
    }

    public void updateItems(List<T> items, boolean async) {
        for (T t : items) {
            updateItem(t, async);
        }
    }

    public void deleteItems(List<T> items) {
        synchronized (mItems) {
            mItems.removeAll(items);
        }
    }
}
