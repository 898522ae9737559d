/*
 * Carries one int machine status code from the constructor; the field comment lists its three
 * values, and none is enforced.
 */
package com.cyvaza.wawaji.core.events;

public class SocketMachineStatusEvent {
    /** 1 正常，2 关闭，3 维护 */
    private int machineStatus;

    public SocketMachineStatusEvent(int machineStatus) {
        this.machineStatus = machineStatus;
    }

    public int getMachineStatus() {
        return machineStatus;
    }
}
