/*
 * Extends the TUTK Camera with four login details that are fixed at construction; it adds no
 * behaviour of its own.
 */
package com.ixlerio.netsdk;

import com.tutk.IOTC.Camera;

/**
 * 类说明：TUTK摄像头: a TUTK camera with the name, UID, user and password it was saved with.
 */
public class TKCamHelper extends Camera {

    public final String name;
    public final String uid;
    public final String user;
    public final String password;

    public TKCamHelper(String name, String uid, String user, String password) {
        this.name = name;
        this.uid = uid;
        this.user = user;
        this.password = password;
    }
}
