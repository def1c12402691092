// Stand-in for the RealMedia ad library's listener: the stand-in view raises no ad events, so it has no methods.
package com.bitban.realmedia;

public interface BKMRMViewDelegate {
}
