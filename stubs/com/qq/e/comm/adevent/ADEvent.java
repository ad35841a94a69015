// Stand-in for com.qq.e.comm.adevent.ADEvent of Tencent's ad SDK (GDT): type only.
package com.qq.e.comm.adevent;

public class ADEvent {
}
