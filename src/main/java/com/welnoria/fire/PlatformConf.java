/*
 * Collects constants shared by the platform layer: the platform id, a storage path, operation
 * codes grouped as plain and value-carrying operations, and permission request codes.
 */
package com.welnoria.fire;

import android.os.Environment;

import java.io.File;

public final class PlatformConf {
    // 平台标示
    public static final int PLATFORM_ID = 1;
    /**
     * Evaluated once when the class loads: the external storage root followed by a path separator,
     * so file names can be appended directly.
     */
    public static final String extWritePath = Environment.getExternalStorageDirectory() + File.separator;
    public static final String downloadURL = "";

    // 普通平台操作
    public static final int OP_DOWNLOAD = 1;
    public static final int OP_EXIT = 2;
    public static final int OP_ENTERGAME = 3;
    public static final int OP_LOGOUT = 4;
    public static final int OP_SEND_LOG = 5;

    // 带值平台操作
    public static final int OP_OPTIONAL_DOWNLOAD = 6;
    public static final int OP_FUN1 = 7;

    public static final int OP_PATCH_AND_INSTALL_PACKAGE = 8;
    public static final int OP_INSTALL_PACKAGE_IF_NEEDED = 9;

    public static final int OP_create_role = 10;
    public static final int OP_enter_game = 12;
    public static final int OP_enter_server = 18;
    public static final int OP_send_level = 22;

    /**
     * Written in hex: 0x11 is 17 and 0x22 is 34, neither of which clashes with the decimal
     * operation codes above.
     */
    public static final int OP_BACK_TO_LOGIN_VIEW = 0x11;
    public static final int OP_FROM_SERVER_TO_LOGIN_VIEW = 0x22;

    // 权限请求标志
    public static final int PERMISSION_RECORD_AUDIO = 1 ;
    public static final int PERMISSION_READ_PHONE_STATE = 2 ;
    public static final int PERMISSION_READ_AND_WRITER_EXTERNAL_STORAGE = 3 ;
}
