// Stand-in for com.qq.e.comm.constants.LoadAdParams of Tencent's ad SDK (GDT): type only.
package com.qq.e.comm.constants;

public class LoadAdParams {
}
