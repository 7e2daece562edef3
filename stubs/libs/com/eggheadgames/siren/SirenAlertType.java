// Stand-in for com.eggheadgames.siren.SirenAlertType (Siren library, not served here): how Siren tells
// the user about a newer version of one update level.
package com.eggheadgames.siren;

public enum SirenAlertType {
    /** Dialog with "Actualizar" only; it cannot be dismissed otherwise. */
    FORCE,
    /** Dialog with "Actualizar" and "Más tarde". */
    OPTION,
    /** Dialog with "Actualizar", "Más tarde" and "Omitir". */
    SKIP,
    /** No dialog: the listener's onDetectNewVersionWithoutAlert is called. */
    NONE
}
