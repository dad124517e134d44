/*
 * Mutable pairing of a command string with a TtlockModel, where isValid requires both parts to be
 * present.
 */
package com.ttlock.ttlock_flutter.model;

import android.text.TextUtils;

public class CommandObj {

    private String command;
    private TtlockModel ttlockModel;

    /**
     * TextUtils.isEmpty counts null and "" as empty, so a no-argument instance stays invalid until
     * both setters have given non-empty values.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(command) && ttlockModel != null;
    }

    @Override
    public String toString() {
        return "CommandObj{" +
                "command='" + command + '\'' +
                ", ttlockModel=" + ttlockModel +
                '}';
    }

    public String getCommand() {
        return command;
    }

    public TtlockModel getTtlockModel() {
        return ttlockModel;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setTtlockModel(TtlockModel ttlockModel) {
        this.ttlockModel = ttlockModel;
    }

    public CommandObj() {
    }


    public CommandObj(String command, TtlockModel ttlockModel) {
        this.command = command;
        this.ttlockModel = ttlockModel;
    }
}
