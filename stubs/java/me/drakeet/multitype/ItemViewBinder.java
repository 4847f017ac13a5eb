// Stand-in for the host app's me.drakeet.multitype.ItemViewBinder (skeleton: members still to write).
package me.drakeet.multitype;

public class ItemViewBinder<T0, T1> {
}
