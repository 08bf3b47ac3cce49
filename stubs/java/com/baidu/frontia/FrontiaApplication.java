// Stand-in for Baidu Frontia's application base class (not served): a plain Application.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
