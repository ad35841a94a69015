// Stand-in for com.qq.e.comm.managers.IGDTAdManager of Tencent's ad SDK (GDT): type only.
package com.qq.e.comm.managers;

public interface IGDTAdManager {
}
