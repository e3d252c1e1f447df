// Stand-in for Google Play services' LocationSettingsStates (the Play services app can't run here): the app reads nothing from it.
package com.google.android.gms.location;

/**
 * The location settings states of a settings check. The app only fetches it.
 */
public class LocationSettingsStates
{
}
