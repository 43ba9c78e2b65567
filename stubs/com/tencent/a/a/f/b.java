// Stand-in for the WeChat SDK's event handler: hears requests and answers.
package com.tencent.a.a.f;

public interface b {
    void a(com.tencent.a.a.b.a req);

    void a(com.tencent.a.a.b.b resp);
}
