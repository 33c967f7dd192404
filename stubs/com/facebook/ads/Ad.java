// Stand-in for the Facebook Audience Network SDK's Ad (ad services are not rebuilt here): the type
// the editor's listener receives.
package com.facebook.ads;

/**
 * Empty, unlike the SDK's Ad interface.
 */
public interface Ad {
}
