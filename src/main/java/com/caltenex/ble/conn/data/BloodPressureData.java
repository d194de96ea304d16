/*
 * Holds a mutable list of blood pressure entries, empty for each new instance.
 */
package com.caltenex.ble.conn.data;

import com.caltenex.ble.conn.bean.CRPBloodPressureInfo;

import java.util.ArrayList;
import java.util.List;

public class BloodPressureData {
    public List<CRPBloodPressureInfo.BpBean> bloodPressureList = new ArrayList<>();
}
