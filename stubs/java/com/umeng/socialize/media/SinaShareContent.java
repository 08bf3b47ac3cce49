// Stand-in for the share SDK's SinaShareContent (not served; sharing is not rebuilt).
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
