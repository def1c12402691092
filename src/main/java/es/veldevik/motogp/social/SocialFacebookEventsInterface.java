/*
 * Receives the Facebook login activity's result; SocialFacebookList implements it.
 */
package es.veldevik.motogp.social;

import android.content.Intent;

public interface SocialFacebookEventsInterface {
    void facebookLoginResult(int requestCode, int resultCode, Intent data);
}
