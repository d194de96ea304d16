package com.caltenex.ble.conn.command;

import com.caltenex.ble.conn.parser.GattStepCommander;
import com.caltenex.ble.conn.parser.GattWriteQueue;

import java.util.LinkedList;

/**
 * Runs the queued commands one at a time; the GATT callbacks complete the current one, which starts
 * the next.
 */
public class CommandScheduler {
    public final Queue queue = new Queue();
    public GattStepCommander stepCommander;
    public boolean active = false;
    public CommandPacket current;

    public synchronized void enqueue(CommandPacket packet) {
        queue.packets.add(packet);
        executeNext();
    }

    public synchronized void completeCurrent() {
        current = null;
        executeNext();
    }

    /** Starts the next command unless one is running or the link is not up. */
    public synchronized void executeNext() {
        if (!active || current != null || queue.packets.isEmpty()) {
            return;
        }
        current = queue.packets.poll();
        if (current.type == CommandPacket.TYPE_READ) {
            if (stepCommander != null && current.data.length > 0) {
                stepCommander.readStepCharacteristic(current.data[0]);
            } else {
                completeCurrent();
            }
        } else {
            byte command = current.data.length > 4 ? current.data[4] : 0;
            GattWriteQueue.getInstance().startWrite(current.data, command);
        }
    }

    public static class Queue {
        public final LinkedList<CommandPacket> packets = new LinkedList<>();
    }

    public static class CommandSchedulerHolder {
        public static final CommandScheduler instance = new CommandScheduler();
    }
}
