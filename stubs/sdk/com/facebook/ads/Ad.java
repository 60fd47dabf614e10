// Stand-in for the Facebook Audience Network SDK (no ad service is reachable here): it serves a plain placeholder ad.
package com.facebook.ads;

public interface Ad {
}
