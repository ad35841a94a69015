// Stand-in for com.qq.e.comm.adevent.ADListener of Tencent's ad SDK (GDT): type only.
package com.qq.e.comm.adevent;

public interface ADListener {
}
