// Stand-in for the share SDK's share-entity type (not served; sharing is not rebuilt), under the
// short name the code calls; the stand-in reports none.
package com.umeng.socialize.bean;

public class n_2 {
}
