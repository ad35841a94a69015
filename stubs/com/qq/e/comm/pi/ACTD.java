// Stand-in for com.qq.e.comm.pi.ACTD of Tencent's ad SDK (GDT): type only.
package com.qq.e.comm.pi;

public interface ACTD {
}
