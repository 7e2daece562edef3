// Stand-in for com.eggheadgames.siren.ISirenListener (Siren library, not served here): the callbacks
// Siren reports its version check and the user's choice in the update dialog through.
package com.eggheadgames.siren;

public interface ISirenListener {
    void onShowUpdateDialog();

    void onLaunchGooglePlay();

    void onSkipVersion();

    void onCancel();

    void onDetectNewVersionWithoutAlert(String message);

    void onError(Exception e);
}
