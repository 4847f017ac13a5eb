// Stand-in for the host app's me.drakeet.multitype.MultiTypeAdapter (skeleton: members still to write).
package me.drakeet.multitype;

public class MultiTypeAdapter {
}
