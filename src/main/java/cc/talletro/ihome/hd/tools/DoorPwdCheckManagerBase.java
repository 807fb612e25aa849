/*
 * Hashes a fixed default door lock code with MD5Util at class load; the shared, mutable
 * CurrentDoorLockPwd starts as that hash.
 */
package cc.talletro.ihome.hd.tools;

import cc.talletro.ihome.wan.util.MD5Util;

public class DoorPwdCheckManagerBase {

    private final static String WINDOWS_PWD = "1111";
    public final static String WINDOWS_PWD_MD5 =
            MD5Util.encrypt(WINDOWS_PWD);
    public  static String CurrentDoorLockPwd = WINDOWS_PWD_MD5;
}
