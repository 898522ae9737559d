/*
 * A command name fixed at construction plus an optional payload of any type, which stays null
 * until setDATA is called; the class has no getters.
 */
package com.cyvaza.wawaji.core.bo.socket;

/** 发给游戏服的指令 */
public class SocketCmd {
    private String CMD;
    private Object DATA;

    public SocketCmd(String CMD) {
        this.CMD = CMD;
    }

    public void setDATA(Object DATA) {
        this.DATA = DATA;
    }
}
