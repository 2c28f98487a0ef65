// Stand-in for the Facebook Audience Network ad SDK: ad services are not rebuilt. No ad ever loads.
package com.facebook.ads;

public class AdError {
}
