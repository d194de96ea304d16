/*
 * Reassembles notification chunks from a BLE device into framed packets and decodes each packet by
 * its command byte. receiveChunk copies chunks into buffer up to the length announced in the
 * header. parsePacket reads the command at offset 4 and the payload after offset 5. Each case then
 * decodes the payload, updates the accumulators heartRateData and stepData, answers paged
 * transfers through GattWriteQueue, and reports to the listener and callback fields or to
 * singleton transfer, upgrade and DFU objects. Call receiveChunk for each chunk and parsePacket
 * once it returns true; both methods share the buffer fields, so one instance handles one stream.
 */
package com.caltenex.ble.conn.parser;

import com.caltenex.ble.conn.bean.CRPAlarmClockInfo;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPStepInfo;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPWatchFaceLayoutInfo;
import com.caltenex.ble.conn.callback.CRPDeviceDfuTypeCallback;
import com.caltenex.ble.conn.callback.CRPDeviceGoalStepCallback;
import com.caltenex.ble.conn.callback.CRPDeviceLanguageCallback;
import com.caltenex.ble.conn.command.CommandBuilder;
import com.caltenex.ble.conn.command.TimeConverter;
import com.caltenex.ble.conn.data.BloodPressureData;
import com.caltenex.ble.conn.data.HeartRateData;
import com.caltenex.ble.conn.data.HeartRateStore;
import com.caltenex.ble.conn.data.SensorSampleData;
import com.caltenex.ble.conn.data.SleepDataParser;
import com.caltenex.ble.conn.data.StepDataParser;
import com.caltenex.ble.conn.data.ValueListPair;
import com.caltenex.ble.conn.dfu.DfuNotifier;
import com.caltenex.ble.conn.dfu.DfuStateHolder;
import com.caltenex.ble.conn.command.CommandScheduler;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.conn.parser.upload.UploadState;
import com.caltenex.ble.conn.type.CRPHistoryDynamicRateType;
import com.caltenex.ble.trans.tp.CRPTpTransInitiator;
import com.caltenex.ble.trans.ui.CRPUiTransInitiator;
import com.caltenex.ble.trans.upgrade.packet.CRPUpgradePacket;
import com.caltenex.ble.trans.upgrade.packet.UpgradeInitiator;
import com.caltenex.ble.transfer.TransInitiator;
import com.caltenex.ble.transfer.file.FileTransInitiator;
import com.caltenex.ble.util.ByteUtils;
import com.caltenex.ble.util.DateUtils2;

import collect.ListHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReceivedPacketParser extends GattOperation {

    /**
     * Listener and callback fields are set from outside. Every case that uses one checks it for
     * null first, so a packet that arrives with no listener set is decoded and dropped.
     */
    public CRPStepChangeListener stepChangeListener;
    public CRPHeartRateChangeListener heartRateChangeListener;
    public CRPDeviceGoalStepCallback goalStepCallback;
    public CRPDeviceLanguageCallback languageCallback;

    /**
     * Reassembly state shared by receiveChunk and parsePacket. complete is true between packets,
     * expectedLength is the framed length taken from the header, receivedLength counts the bytes
     * copied so far, and buffer holds the whole packet including its five leading bytes.
     */
    public boolean complete = true;
    public int expectedLength = 0;
    public int receivedLength = 0;
    public byte[] buffer = null;

    /**
     * These accumulators are kept across packets, so paged transfers (0x34, 0x35 and 0x36 into
     * heartRateData, 0x59 into stepData) can be built up page by page before anything is reported.
     */
    public HeartRateData heartRateData = new HeartRateData();
    public ValueListPair stepData = new ValueListPair();
    public BloodPressureData sessionManager;

    public ReceivedPacketParser() {
        new HeartRateStore();
        new SensorSampleData();
        sessionManager = new BloodPressureData();
    }

    /**
     * Feeds one chunk and returns true once no packet is in progress. A new packet starts only
     * when complete is true and the chunk is at least 4 bytes long and begins with 0xFE 0xEA; that
     * chunk's own bytes, header included, are copied too. Example: FE EA 10 14 announces 20 bytes,
     * so a 20-byte first chunk returns true, while a 12-byte one returns false and needs 8 more.
     */
    public final boolean receiveChunk(byte[] chunk) {
        if (complete) {
            if (chunk.length >= 4 && chunk[0] == (byte) 0xFE && chunk[1] == (byte) 0xEA) {
                int high = chunk[2];
                int low = chunk[3];
                // When chunk[2] is 0x10 the length is chunk[3] alone, sign-extended, so a value of
                // 0x80 or more is negative and rejected below. Otherwise 0x20 is subtracted from
                // chunk[2] and the result is combined with chunk[3] through bytesToShort.
                if (high != (byte) 0x10) {
                    high -= 0x20;
                    low = ByteUtils.bytesToShort((byte) high, (byte) low);
                }
                // A negative length leaves the previous state untouched, so the chunk is then
                // measured against the old counts.
                if (low >= 0) {
                    expectedLength = low;
                    buffer = new byte[expectedLength];
                    complete = false;
                    receivedLength = 0;
                }
            }
        }
        // A chunk larger than the space left ends the packet without being copied, which keeps
        // arraycopy inside buffer; the partly filled buffer stays as it is.
        if(chunk.length>expectedLength-receivedLength){
            complete = true;
        }else {
            if (receivedLength < expectedLength) {
                System.arraycopy(chunk, 0, buffer, receivedLength, chunk.length);
                receivedLength += chunk.length;
            }
        }
        if (receivedLength >= expectedLength) {
            complete = true;
        }
        return complete;
    }

    /**
     * Decodes the packet currently in buffer; call it after receiveChunk returns true. data is the
     * payload after the five leading bytes and dataLength is its size. A null buffer, or one
     * shorter than 5 bytes, is ignored.
     */
    public final void parsePacket() {
        if (buffer == null) {
            return;
        }
        int length = buffer.length;
        if (length < 5){
            return;
        }
        // buffer[4] is a signed byte widened to int, so commands of 0x80 and above arrive
        // negative. That is why those case labels are cast to byte: for example, 0x81 is matched
        // as -127.
        int cmdType = buffer[4];

        byte[] data = new byte[length - 5];
        System.arraycopy(buffer, 0 + 5, data, 0, data.length);

        int dataLength = length - 5;
        CRPHeartRateInfo heartRateInfo = null;
        Calendar calendar;
        byte cmd1, cmd2, cmd3, cmd4;
        switch (cmdType) {
            // 0x81 and 0x82 both go to parseTimeRange and differ only in the type argument.
            case (byte) 0x81:
                parseTimeRange(data, 1);
                break;
            case (byte) 0x82:
                parseTimeRange(data, 2);
                break;
            case (byte) 0x83:
                if (ByteUtils.isEmpty(data) || dataLength < 4) {
                    break;
                }
                cmd1 = data[0];
                cmd2 = data[1];
                cmd3 = data[2];
                cmd4 = data[3];
                break;
            case (byte) 0x84: {
                if (dataLength < 2) {
                    break;
                }
                cmd1 = data[0];
                cmd2 = data[1];
                ArrayList<Integer> values = new ArrayList<>();
                // the helper stores data[i] in the list and returns the next index
                for (int i = 2; i < dataLength; i = ListHelper.addAndAdvance(data[i], values, i, 1)) {
                }
                break;
            }
            case (byte) 0x85:
                if (dataLength < 14) {
                    break;
                }
                cmd1 = data[0];
                cmd2 = data[2];
                cmd3 = data[3];
                calendar = Calendar.getInstance();
                calendar.set(Calendar.MONTH, data[4]);
                calendar.set(Calendar.DAY_OF_MONTH, data[5]);
                calendar.getTime();
                cmd4 = data[6];
                cmd1 = data[7];
                break;
            case (byte) 0x87:
                if (ByteUtils.isEmpty(data)) {
                    break;
                }
                cmd1 = data[0];
                if ((cmd1 == 1 || cmd1 == 3) && dataLength >= 6) {
                    cmd2 = data[1];
                    cmd3 = data[2];
                    cmd4 = data[3];
                    cmd2 = data[4];
                    cmd3 = data[5];
                }
                break;
            case (byte) 0x8E:
                if (ByteUtils.isEmpty(data) || dataLength != 2) {
                    break;
                }
                cmd1 = data[1];
                cmd2 = data[0];
                break;
            case (byte) 0xF2:
                if (ByteUtils.isEmpty(data)) {
                    break;
                }
                cmd1 = data[0];
                break;
            // Alarm list: each alarm takes 8 bytes and its id is its position. A 17-byte payload
            // therefore yields ids 0 and 1, and the trailing byte is ignored. Byte 1 equal to 1
            // enables the alarm, bytes 3 and 4 are hour and minute, and byte 7 is the repeat mask.
            case 0x21:
                if (!ByteUtils.isEmpty(data)) {
                    byte[] alarmBytes = new byte[8];
                    int alarmCount = dataLength / 8;
                    List<CRPAlarmClockInfo> alarmClocks = new ArrayList<>();
                    for (int id = 0; id < alarmCount; id++) {
                        System.arraycopy(data, 8 * id, alarmBytes, 0, 8);
                        ByteUtils.bytesToHex(alarmBytes);
                        boolean enable = alarmBytes[1] == 1;
                        byte repeatMode = alarmBytes[2];
                        byte hour = alarmBytes[3];
                        byte minute = alarmBytes[4];
                        byte repeat = alarmBytes[7];
                        // Repeat mode 1 forces the mask to 127, the low seven bits all set. Mode 0
                        // forces it to 0 after reading the one-off date in bytes 5 and 6. Any
                        // other mode keeps byte 7.
                        if (repeatMode == 1) {
                            repeat = 127;
                        } else if (repeatMode == 0) {
                            int packedDate = ByteUtils.bytesToShort(alarmBytes[5], alarmBytes[6]);
                            if (packedDate != 0) {
                                // 16 bits: 4 bits year since 2015, 4 bits month, 8 bits day
                                String binary = Integer.toBinaryString(packedDate);
                                // Left-pads to 16 binary digits so the fixed substrings line up.
                                // Example: 0x1A0F gives "1101000001111", padded to
                                // "0001101000001111". Year bits 0001 give 2016, month bits 1010
                                // give 10, stored as 9 because Calendar months start at 0, and day
                                // bits 00001111 give 15.
                                int padding = 16 - binary.length();
                                StringBuilder builder = new StringBuilder();
                                for (int p = 0; p < padding; p++) {
                                    builder.append(0);
                                }
                                String bits = builder.append(binary).toString();
                                String yearBits = bits.substring(0, 4);
                                String monthBits = bits.substring(4, 8);
                                String dayBits = bits.substring(8, 16);
                                int year = ByteUtils.binaryToInt(yearBits) + 2015;
                                int month = ByteUtils.binaryToInt(monthBits) - 1;
                                int day = ByteUtils.binaryToInt(dayBits);
                                calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, year);
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DAY_OF_MONTH, day);
                                calendar.getTime();
                            }
                            repeat = 0;
                        }
                        alarmClocks.add(new CRPAlarmClockInfo(id, hour, minute, repeat, enable));
                    }
                }
                break;
            case 0x74: {
                // File transfer replies are wrapped as a CRPUpgradePacket and passed to the
                // FileTransInitiator singleton, with no length check here.
                CRPUpgradePacket filePacket = new CRPUpgradePacket(data);
                FileTransInitiator.Holder.instance.onPacketReceived(filePacket);
                break;
            }
            case 0x24:
            case 0x27:
            case 0x28:
            case 0x29:
            case 0x2A:
            case 0x2C:
            case 0x2D:
                if (ByteUtils.isEmpty(data)) {
                    break;
                }
                cmd1 = data[0];
                break;
            case 0x25: {
                if (ByteUtils.isEmpty(data)) {
                    break;
                }
                // A leading 0xFF, read as -1, is skipped. After that only positive bytes are kept,
                // so 0 and any byte of 0x80 or more (negative as a signed byte) are dropped.
                int start = 0;
                if (data[0] == -1) {
                    start = 1;
                }
                List<Integer> values = new ArrayList<>();
                for (int i = start; i < dataLength; i++) {
                    byte value = data[i];
                    if (value > 0) {
                        values.add((int) value);
                    }
                }
                break;
            }
            // The goal is reported even for an empty payload, as 0; otherwise bytesToInt reads the
            // whole payload.
            case 0x26: {
                int goalSteps = 0;
                if (!ByteUtils.isEmpty(data)) {
                    goalSteps = ByteUtils.bytesToInt(data);
                }
                if (goalStepCallback != null) {
                    goalStepCallback.onGoalStep(goalSteps);
                }
                break;
            }
            // Byte 0 is the current language, or -1 when the payload is empty. The rest is a
            // bitmask in groups of 4 bytes, each read big-endian, and every set bit becomes
            // language index group*32 + bit position. Reversing the binary string puts bit 0
            // first, so the leading zeros that toBinaryString drops do not shift the indices.
            // Example: group 0 = 00 00 00 05 gives "101", so indices 0 and 2; the same bytes in
            // group 1 give 32 and 34.
            case 0x2B: {
                byte sysLang = -1;
                if (!ByteUtils.isEmpty(data)) {
                    sysLang = data[0];
                }
                int[] indexArrays = null;

                if (!ByteUtils.isEmpty(data)) {
                    int length2 = data.length;
                    // Bytes left over after the last full 4-byte group are ignored. A payload
                    // holding only the language byte gives an empty array, while an empty payload
                    // leaves indexArrays null.
                    int groupSize = (length2 - 1) / 4;
                    byte[] bytes;
                    List<Integer> supportedLanguages = new ArrayList<>();
                    for (int i = 0; i < groupSize; i++) {
                        bytes = new byte[4];
                        System.arraycopy(data, i * 4 + 1, bytes, 0, 4);
                        String binaryString = Integer.toBinaryString(((bytes[0] & 0xFF) << 24) + ((bytes[1] & 0xFF) << 16) + ((bytes[2] & 0xFF) << 8) + (bytes[3] & 0xFF));
                        StringBuffer sb = new StringBuffer(binaryString);
                        binaryString = sb.reverse().toString();
                        for (int j = 0; j < binaryString.length(); j++) {
                            if (Integer.parseInt(binaryString.substring(j, j + 1)) > 0) {
                                int index = i * 32 + j;
                                supportedLanguages.add(index);
                            }
                        }
                    }
                    indexArrays = new int[supportedLanguages.size()];
                    for (int i = 0; i < supportedLanguages.size(); i++) {
                        indexArrays[i] = supportedLanguages.get(i);
                    }
                }
                if (languageCallback != null) {
                    languageCallback.onDeviceLanguage(sysLang, indexArrays);
                }
                break;
            }
            case 0x2E:
                if (dataLength <= 0) {
                    break;
                }
                cmd1 = data[0];
                break;
            case 0x6C: {
                // The same feedback packet goes to both the UI and the TP transfer singletons,
                // each only when its listener is set, so both may receive it.
                CRPUpgradePacket packetFeedback = new CRPUpgradePacket(data);
                TransInitiator uiInitiator = CRPUiTransInitiator.Holder.instance;
                if (uiInitiator.listener != null) {
                    uiInitiator.onPacketReceived(packetFeedback);
                }
                TransInitiator tpInitiator = CRPTpTransInitiator.Holder.instance;
                if (tpInitiator.listener != null) {
                    tpInitiator.onPacketReceived(packetFeedback);
                }
                break;
            }
            case 0x6D: {
                // The live reading is byte 0 taken unsigned, so 0xB4 reports 180; an empty payload
                // reports 0.
                int hr = (dataLength > 0 ? data[0] : 0) & 0xFF;
                if (heartRateChangeListener != null) {
                    heartRateChangeListener.onMeasuring(hr);
                }
                break;
            }
            case 0x32: {
                // Both history replies first mark the shared upload state as acknowledged. If that
                // state is already finished, they complete the scheduler's current command before
                // decoding.
                UploadState uploadState = UploadState.UploadStateHolder.instance;
                uploadState.acknowledged = true;
                if (uploadState.finished) {
                    CommandScheduler.CommandSchedulerHolder.instance.completeCurrent();
                }
                SleepDataParser.parseSleep(data, false);
                break;
            }
            case 0x33: {
                UploadState uploadState = UploadState.UploadStateHolder.instance;
                uploadState.acknowledged = true;
                if (uploadState.finished) {
                    CommandScheduler.CommandSchedulerHolder.instance.completeCurrent();
                }
                if (ByteUtils.isEmpty(data)) {
                    break;
                }
                // Byte 0 selects the day; only values up to 2 reach the listener, and the step
                // bytes after it go to StepDataParser.
                cmd1 = data[0];
                int stepLength = dataLength - 1;
                byte[] array2 = new byte[stepLength];
                System.arraycopy(data, 1, array2, 0, stepLength);
                if (cmd1 <= 2) {
                    if (null != stepChangeListener) {
                        CRPStepInfo step = StepDataParser.parseStep(array2);
                        stepChangeListener.onPastStepChange(cmd1, step);
                    }
                }
                break;
            }
            // History heart rate arrives over several packets, keyed by the type from
            // getHeartRateType. A first packet (0, 16 or 32) carries a start time, then come
            // middle packets (1, 17, 33) and a last one (2, 18, 34). Values collect in
            // heartRateByHour under the type value, and each first or middle packet is answered
            // with a 0x34 write carrying that value.
            case 0x34: {
                historyParse:
                if (!ByteUtils.isEmpty(data)) {
                    int packetType = data[0] & 0xFF;
                    CRPHistoryDynamicRateType type = heartRateData.getHeartRateType(data);
                    byte value = type.getValue();
                    List<Integer> rates = heartRateData.heartRateByHour.get((int) value);
                    // The list taken from the map is changed in place; when none exists yet a new
                    // one is made and stored back after parsing.
                    if (rates == null) {
                        rates = new ArrayList<>();
                    }
                    byte[] rateBytes;
                    switch (packetType) {
                        // first packet: 4-byte start time followed by values
                        case 0:
                        case 16:
                        case 32: {
                            // A first packet needs 5 bytes: the packet-type byte and a 4-byte
                            // time. It clears the collected values and stores the time, given in
                            // seconds, as milliseconds keyed by type.
                            if (dataLength < 5) {
                                break historyParse;
                            }
                            rates.clear();
                            byte[] timeBytes = new byte[4];
                            System.arraycopy(data, 1, timeBytes, 0, 4);
                            heartRateData.heartRateTimestamps.put((int) value, ByteUtils.bytesToLong(timeBytes) * 1000L);
                            int rateLength = dataLength - 5;
                            rateBytes = new byte[rateLength];
                            System.arraycopy(data, 5, rateBytes, 0, rateLength);
                            break;
                        }
                        // following packet: values only
                        case 1:
                        case 17:
                        case 33: {
                            int rateLength = dataLength - 1;
                            rateBytes = new byte[rateLength];
                            System.arraycopy(data, 1, rateBytes, 0, rateLength);
                            break;
                        }
                        // last packet: hand out what was collected
                        case 2:
                        case 18:
                        case 34: {
                            // A last packet needs a stored start time and at least one value. A
                            // leading value of 0 or less is removed before the info is built.
                            // Breaking out of historyParse skips the append and the follow-up
                            // write.
                            Long startTime = heartRateData.heartRateTimestamps.get((int) value);
                            if (startTime == null) {
                                break historyParse;
                            }
                            long startMillis = startTime;
                            if (rates.size() < 1) {
                                break historyParse;
                            }
                            if (rates.get(0) <= 0) {
                                rates.remove(0);
                            }
                            heartRateInfo = new CRPHeartRateInfo(TimeConverter.convert(startMillis), rates, 1,
                                    CRPHeartRateInfo.HeartRateType.PART_HEART_RATE);
                            break historyParse;
                        }
                        default:
                            rateBytes = null;
                            break;
                    }
                    // Reached by first and middle packets, and by unlisted packet types.
                    rates.addAll(heartRateData.parseHeartRates(rateBytes));
                    heartRateData.heartRateByHour.put((int) value, rates);
                    byte[] bytes = CommandBuilder.build(0x34, new byte[]{type.getValue()});
                    GattWriteQueue.getInstance().writeChunk(bytes, 0);
                }
                // Reported only when a last packet built heartRateInfo; the type is read from data
                // again.
                if (heartRateChangeListener != null && heartRateInfo != null) {
                    CRPHistoryDynamicRateType rateType = heartRateData.getHeartRateType(data);
                    heartRateChangeListener.onHistoryHeartRate(rateType, heartRateInfo);
                }
                break;
            }
            // Heart rate pages 0 to 3 fill heartRateValues and pages 4 to 7 fill
            // heartRateSecondValues; pages 0 and 4 clear their list first. The first parsed entry
            // is removed before appending.
            case 0x35: {
                if (!ByteUtils.isEmpty(data)) {
                    cmd1 = data[0];
                    if (cmd1 == 0) {
                        heartRateData.heartRateValues.clear();
                    } else if ((byte) 0x04 == cmd1) {
                        heartRateData.heartRateSecondValues.clear();
                    }
                    List<Integer> heartRates = heartRateData.parseHeartRates(data);
                    heartRates.remove(0);
                    if (cmd1 <= 3) {
                        heartRateData.heartRateValues.addAll(heartRates);
                    } else if (cmd1 <= 7) {
                        heartRateData.heartRateSecondValues.addAll(heartRates);
                    }
                    // Page 3 reports today's list, after truncateAfterIndex with 5, and page 7
                    // reports yesterday's list, both with interval 5. Any other page requests the
                    // next one: for example, page 1 sends a 0x35 write asking for page 2.
                    if (3 == cmd1) {
                        long ts = DateUtils2.getDayStartTime(0);
                        List<Integer> todayHeartRate = heartRateData.truncateAfterIndex(heartRateData.heartRateValues, 5);
                        heartRateData.heartRateValues = todayHeartRate;
                        heartRateInfo = new CRPHeartRateInfo(ts, todayHeartRate, 5, CRPHeartRateInfo.HeartRateType.TODAY_HEART_RATE);
                    } else if (7 == cmd1) {
                        long time = DateUtils2.getDayStartTime(-1);
                        heartRateInfo = new CRPHeartRateInfo(time, heartRateData.heartRateSecondValues, 5, CRPHeartRateInfo.HeartRateType.YESTERDAY_HEART_RATE);
                    } else {
                        byte nextIndex = (byte) (cmd1 + 0x01);
                        byte[] bytes = CommandBuilder.build(0x35, new byte[]{nextIndex});
                        GattWriteQueue.getInstance().writeChunk(bytes, 0);
                    }
                }
                // Called for every 0x35 packet; notifyHeartRate ignores the null info left by
                // intermediate pages.
                notifyHeartRate(heartRateInfo);
                break;
            }
            // Pages 0 to 19 collect in heartRateThirdValues, which is cleared at page 0. Every
            // page except 19 requests the next one with a 0x36 write; page 19 triggers the reports
            // below with interval 1.
            case 0x36: {
                List<Integer> thirdHR = null;
                if (!ByteUtils.isEmpty(data)) {
                    cmd1 = data[0];
                    if (cmd1 == 0) {
                        heartRateData.heartRateThirdValues.clear();
                    }
                    List<Integer> rates = heartRateData.parseHeartRates(data);
                    rates.remove(0);
                    heartRateData.heartRateThirdValues.addAll(rates);
                    if (19 == cmd1) {
                        thirdHR = heartRateData.heartRateThirdValues;
                    } else {
                        byte nextIndex = (byte) (cmd1 + 0x01);
                        byte[] bytes = CommandBuilder.build(0x36, new byte[]{nextIndex});
                        GattWriteQueue.getInstance().writeChunk(bytes, 0);
                    }
                }
                if (null != thirdHR) {
                    long ts = DateUtils2.getDayStartTime(0);
                    List<Integer> todayHeartRate = heartRateData.truncateAfterIndex(thirdHR, 1);
                    CRPHeartRateInfo info = new CRPHeartRateInfo(ts, todayHeartRate, 1, CRPHeartRateInfo.HeartRateType.TODAY_HEART_RATE);
                    if (heartRateChangeListener != null) {
                        heartRateChangeListener.onHeartRateInfo(info);
                    }

                    // Yesterday's list is a copy of the full list with its first N entries set to
                    // 0, where N is DateUtils2.getCurrentMinutes(). For example, N = 600 on a
                    // 1440-entry list zeroes entries 0 to 599. When the list is not longer than N
                    // nothing is built, and notifyHeartRate gets null and does nothing.
                    long time = DateUtils2.getDayStartTime(-1);
                    int yHeartIntervalNum = DateUtils2.getCurrentMinutes() / 1;
                    List<Integer> yesterdayHeartRate = null;
                    if (thirdHR.size() > yHeartIntervalNum) {
                        yesterdayHeartRate = new ArrayList<>(thirdHR);
                        for (int i = 0; i < yHeartIntervalNum; i++) {
                            yesterdayHeartRate.set(i, 0);
                        }
                    }
                    if (null != yesterdayHeartRate) {
                        heartRateInfo = new CRPHeartRateInfo(time, yesterdayHeartRate, 1, CRPHeartRateInfo.HeartRateType.YESTERDAY_HEART_RATE);
                    }
                    notifyHeartRate(heartRateInfo);
                }
                break;
            }
            // A payload of exactly 72 bytes is split into three 24-byte records; any other length,
            // empty included, reports a null list. In each record, bytes 0-3 are the start time
            // and 4-7 the end time in seconds, byte 11 is the type, 12-15 the steps, 16-19 the
            // distance, and 20-21 the calories, with byte 21 passed first to bytesToShort.
            case 0x37: {
                ArrayList<CRPMovementHeartRateInfo> movementList = null;
                if (!ByteUtils.isEmpty(data) && dataLength == 72) {
                    int itemLength = dataLength / 3;
                    byte[] item = new byte[itemLength];
                    movementList = new ArrayList<>();
                    for (int n = 0; n < 3; n++) {
                        System.arraycopy(data, itemLength * n, item, 0, itemLength);
                        ByteUtils.bytesToHex(item);
                        // field is reused for every 4-byte value; each arraycopy overwrites all
                        // four bytes, so nothing stale carries over between values.
                        byte[] field = new byte[4];
                        System.arraycopy(item, 0, field, 0, 4);
                        long startTime = TimeConverter.convert(ByteUtils.bytesToLong(field) * 1000L);
                        System.arraycopy(item, 4, field, 0, 4);
                        long endTime = TimeConverter.convert(ByteUtils.bytesToLong(field) * 1000L);
                        cmd1 = item[9];
                        cmd2 = item[8];
                        byte type = item[11];
                        System.arraycopy(item, 12, field, 0, 4);
                        int steps = (int) ByteUtils.bytesToLong(field);
                        System.arraycopy(item, 16, field, 0, 4);
                        int distance = (int) ByteUtils.bytesToLong(field);
                        int calories = ByteUtils.bytesToShort(item[21], item[20]);
                        CRPMovementHeartRateInfo info = new CRPMovementHeartRateInfo();
                        info.type = type;
                        info.startTime = startTime;
                        info.endTime = endTime;
                        info.steps = steps;
                        info.distance = distance;
                        info.calories = calories;
                        movementList.add(info);
                    }
                }
                if (heartRateChangeListener != null) {
                    heartRateChangeListener.onMovementHeartRate(movementList);
                }
                break;
            }
            // Needs 37 bytes: five single bytes, then a 32-byte block. The length beyond 37
            // selects the compression type: 4 extra bytes mean LZO, 9 extra bytes take it from
            // byte 45, and any other count means ORIGINAL.
            case 0x39: {
                if (ByteUtils.isEmpty(data) || dataLength < 37) {
                    break;
                }
                cmd1 = data[0];
                cmd2 = data[1];
                cmd3 = data[2];
                cmd4 = data[3];
                int cmd5 = data[4];
                byte[] cmd6_array = new byte[32];
                System.arraycopy(data, 5, cmd6_array, 0, cmd6_array.length);
                String startIndex = "0123456789abcdef";
                for (int i = 0; i < cmd6_array.length; i++) {
                    startIndex.charAt(cmd6_array[i] & 0x0F);
                }
                int extraLength = dataLength - 37;
                CRPWatchFaceLayoutInfo.CompressionType compressionType;
                if (4 == extraLength) {
                    int cmd9 = data[37];
                    int cmd10 = data[38];
                    int cmd11 = data[39];
                    int cmd12 = data[40];
                    compressionType = CRPWatchFaceLayoutInfo.CompressionType.LZO;
                } else if (9 == extraLength) {
                    int cmd14 = data[37];
                    int cmd15 = data[38];
                    int cmd16 = data[39];
                    int cmd17 = data[40];
                    int cmd18 = data[41];
                    int cmd19 = data[42];
                    int cmd20 = data[43];
                    int cmd21 = data[44];
                    compressionType = CRPWatchFaceLayoutInfo.CompressionType.valueOf((data[45] & 0xFF));
                } else {
                    compressionType = CRPWatchFaceLayoutInfo.CompressionType.ORIGINAL;
                }
                break;
            }
            case 0x3A:
                if (!ByteUtils.isEmpty(data) && dataLength >= 61) {
                    cmd1 = data[0];
                    ArrayList<Integer> values = new ArrayList<>();
                    // the helper stores data[i] in the list and returns the next index
                    for (int i = 1; i < dataLength; i = ListHelper.addAndAdvance(data[i], values, i, 1)) {
                    }
                }
                break;
            case 0x3B: {
                if (ByteUtils.isEmpty(data)) {
                    break;
                }
                cmd1 = data[0];
                int remainingLength = dataLength - 1;
                byte[] remainingData = new byte[remainingLength];
                System.arraycopy(data, 1, remainingData, 0, remainingLength);
                break;
            }
            case 0x63:
                // Payloads longer than 4 bytes are only walked as hex here. Payloads of 4 bytes or
                // fewer, empty included, go as an upgrade packet to the UpgradeInitiator
                // singleton.
                if (4 < dataLength) {
                    if (ByteUtils.isEmpty(data)) {
                        break;
                    }
                    for (int i = dataLength - 1; i >= 0; i--) {
                        String hex = Integer.toHexString(data[i] & 0xFF);// & 0xFF 防止负值干扰
                        if (hex.length() == 1) {
                            hex = "0" + hex;
                        }
                        hex.toUpperCase();
                    }
                    break;
                }
                CRPUpgradePacket packet1 = new CRPUpgradePacket(data);
                UpgradeInitiator.Holder.instance.onPacketReceived(packet1);
                break;
            case 0x68:
                // A result needs at least 2 bytes; the reading is byte 0 taken unsigned.
                if (2 <= dataLength) {
                    int hr = (dataLength > 0 ? data[0] : (byte) 0) & 0xFF;
                    if (null != heartRateChangeListener) {
                        heartRateChangeListener.onOnceMeasureComplete(hr);
                    }
                }
                if (1 == dataLength) {
                    cmd1 = data[0];
                }
                break;
            // Pages 0 and 1 fill stepData.firstList and pages 2 and 3 fill secondList; each list
            // is cleared at page 0 or 2. After byte 0 the payload is read in byte pairs, with the
            // second byte of each pair passed first to bytesToShort; an odd trailing byte is
            // skipped.
            case 0x59:
                if (ByteUtils.isEmpty(data)) {
                    break;
                }
                cmd1 = data[0];
                if (0 == cmd1) {
                    stepData.firstList.clear();
                } else if (2 == cmd1) {
                    stepData.secondList.clear();
                }
                List<Integer> times = new ArrayList<>();
                for (int i = 1; i + 1 < dataLength; i += 2) {
                    times.add(ByteUtils.bytesToShort(data[i + 1], data[i]));
                }
                if (cmd1 <= 1) {
                    stepData.firstList.addAll(times);
                } else if (cmd1 <= 3) {
                    stepData.secondList.addAll(times);
                }
                // At page 1, entries from slot currentMinutes/30 onward are replaced by 0. At
                // 10:15 that is 615/30 = 20, so slots 0 to 19 are kept. Page 3 stops the sequence;
                // other pages request the next one, so page 0 asks for 1 and page 2 asks for 3.
                if (1 == cmd1) {
                    List<Integer> firstList = stepData.firstList;
                    calendar = Calendar.getInstance();
                    int currentMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                    int numberOfSlots = currentMinutes / 30;
                    List<Integer> newList = new ArrayList<>();
                    for (int i = 0; i < firstList.size(); i++) {
                        if (i < numberOfSlots) {
                            newList.add(firstList.get(i));
                        } else {
                            newList.add(0);
                        }
                    }
                } else if (3 != cmd1) {
                    byte[] bytes = CommandBuilder.build(0x59, new byte[]{(byte) (cmd1 + 1)});
                    GattWriteQueue.getInstance().writeChunk(bytes, 0);
                }
                break;
            // Byte 0 selects the message. With 0, the rest of the payload, decoded with the
            // platform default charset, goes to DfuNotifier. With 2 and exactly two more bytes,
            // the second of those bytes is reported as the DFU type.
            case 0x5A:
                if (!ByteUtils.isEmpty(data)) {
                    cmd1 = data[0];
                    int infoLength = dataLength - 1;
                    byte[] infoBytes = new byte[infoLength];
                    System.arraycopy(data, 1, infoBytes, 0, infoLength);
                    String text = new String(infoBytes);
                    if (cmd1 == 0) {
                        DfuNotifier.Holder.instance.handleMessage(text);
                    } else if (cmd1 == 2) {
                        if (1 == infoLength) {
                            cmd2 = infoBytes[0];
                        }
                        DfuStateHolder dfuState = DfuStateHolder.Holder.instance;
                        if (2 == infoLength) {
                            byte dfuType = infoBytes[1];
                            CRPDeviceDfuTypeCallback dfuTypeCallback = dfuState.dfuTypeCallback;
                            // dfuTypeReported lives in the shared DfuStateHolder singleton, so the
                            // type reaches the callback only while that flag is still false.
                            if (dfuTypeCallback != null && !dfuState.dfuTypeReported) {
                                dfuState.dfuTypeReported = true;
                                dfuTypeCallback.onDfuType(dfuType);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads exactly 4 bytes as two 16-bit minute counts, start then end, each with its second byte
     * passed first to bytesToShort, and splits each count into hours and minutes; other lengths
     * are ignored. If bytesToShort puts its first argument in the high byte, 5A 00 gives 90, which
     * is 1 h 30 min.
     */
    public final void parseTimeRange(byte[] data, int type) {
        if (ByteUtils.isEmpty(data)) {
            return;
        }
        if (data.length == 4) {
            byte[] remainingData = new byte[2];
            System.arraycopy(data, 0, remainingData, 0, remainingData.length);
            long startMinutesRaw = ByteUtils.bytesToShort(remainingData[1], remainingData[0]);
            System.arraycopy(data, 2, remainingData, 0, remainingData.length);
            long endMinutesRaw = ByteUtils.bytesToShort(remainingData[1], remainingData[0]);
            long startHour = startMinutesRaw / 60;
            long startMinute = startMinutesRaw % 60;
            long endHour = endMinutesRaw / 60;
            long endMinute = endMinutesRaw % 60;
        }
    }

    /**
     * Forwards to the listener only when both the listener and the info are non-null, so callers
     * can pass null when there is nothing to report.
     */
    public final void notifyHeartRate(CRPHeartRateInfo heartRateInfo) {
        if (heartRateChangeListener != null && heartRateInfo != null) {
            heartRateChangeListener.onHeartRateInfo(heartRateInfo);
        }
    }

}
