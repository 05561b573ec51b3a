/*
 * Holds a password string and an algorithm byte as one serializable pair; the fields are volatile
 * and every getter and setter is synchronized on the instance, so reads and writes from different
 * threads see each other's latest values.
 */
package com.ixrovo;

import java.io.Serializable;

/**
 * 加密信息类
 */
class ObbefenPPCryptInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private volatile String password;
    /**
     * Boxed Byte rather than byte, so it stays null after the no-argument constructor until
     * setAlgorithm is called.
     */
    private volatile Byte algorithm;

    public ObbefenPPCryptInfo() {
    }

    public ObbefenPPCryptInfo(String password, Byte algorithm) {
        this.password = password;
        this.algorithm = algorithm;
    }

    public synchronized String getPassword() {
        return password;
    }

    public synchronized void setPassword(String password) {
        this.password = password;
    }

    public synchronized Byte getAlgorithm() {
        return algorithm;
    }

    public synchronized void setAlgorithm(Byte algorithm) {
        this.algorithm = algorithm;
    }

}
