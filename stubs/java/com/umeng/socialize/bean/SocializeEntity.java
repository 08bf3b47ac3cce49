// Stand-in for the share SDK's share-entity type (not served; sharing is not rebuilt); the
// stand-in reports none.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
