// Stand-in for the WeChat SDK's request base class.
package com.tencent.a.a.b;

public abstract class a {
}
