// Stand-in for com.eggheadgames.siren.SirenAlertType (Siren library, not served here): how Siren tells
// the user about a newer version of one update level.
package com.eggheadgames.siren;

public enum SirenAlertType {
    /** Dialog with "Actualizar" and "Más tarde" (the only type the app uses). */
    OPTION
}
