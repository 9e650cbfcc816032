// Stand-in for the XG push SDK (not served by any registry): a registration result (never delivered here).
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
