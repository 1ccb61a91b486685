package com.calretor.xiaosuo.ble;

import com.calretor.xiaosuo.lock.box.BoxMsgHandle;
import com.calretor.xiaosuo.lock.cp.CPLockMsgHandle;
import com.calretor.xiaosuo.lock.glock.GlockMsgHandle;
import com.calretor.xiaosuo.lock.p01.P01MsgHandle;
import com.orhanobut.logger.Logger;

/**
 * One step of a Bluetooth exchange with a lock: a name and the command it sends. A message handler
 * keeps its steps in a map by name; start() makes this step the current one and sends the command,
 * and the handler passes the lock's reply to the current step's workCallback, which usually starts
 * the next step.
 */
public class WorkAction {

    private final String workName;
    private byte[] data;

    public WorkAction(String workName, byte[] data) {
        this.workName = workName;
        this.data = data;
    }

    /**
     * Sets the command to send (for steps whose command depends on an earlier reply).
     */
    public WorkAction setData(byte[] data) {
        this.data = data;
        return this;
    }

    /**
     * Makes this step current in the handler that gets the connected lock's replies (the one
     * BluetoothService routes to for its device type), then sends the command. The name is set
     * first so that a fast reply already reaches this step.
     */
    public void start() {
        BluetoothService service = BluetoothService.getInstance();
        if (service.isDevTypeA3()) {
            BoxMsgHandle.setCurrworkName(workName);
        } else if (service.isDevTypeGlock()) {
            GlockMsgHandle.setCurrworkName(workName);
        } else if (service.isDevTypeCP()) {
            CPLockMsgHandle.setCurrworkName(workName);
        } else if (service.isDevTypeP01()) {
            P01MsgHandle.setCurrworkName(workName);
        }
        Logger.d("=======start " + workName);
        service.sendA3Cmd(data);
    }

    /**
     * The lock's reply to this step, as hex and as bytes. Steps override it; the default only logs.
     */
    public void workCallback(String workName, String hex, byte[] raw) {
        Logger.d("=======" + workName + " reply " + hex);
    }
}
