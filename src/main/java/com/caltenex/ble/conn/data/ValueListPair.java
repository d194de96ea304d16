/*
 * Holds two independent integer lists, both empty on construction.
 */
package com.caltenex.ble.conn.data;

import java.util.ArrayList;
import java.util.List;

public class ValueListPair {
    public List<Integer> firstList = new ArrayList<>();
    public List<Integer> secondList = new ArrayList<>();
}
