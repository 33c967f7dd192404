// Stand-in for the Facebook Audience Network SDK's AdError (ad services are not rebuilt here): the
// type the editor's listener receives.
package com.facebook.ads;

/**
 * Empty; the SDK's carries code and message.
 */
public final class AdError {
}
