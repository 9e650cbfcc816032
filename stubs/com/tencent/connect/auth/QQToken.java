// Stand-in for the QQ connect SDK (not served by any registry): the signed-in session (carries nothing here).
package com.tencent.connect.auth;

public class QQToken {
}
