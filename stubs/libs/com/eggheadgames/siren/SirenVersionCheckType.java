// Stand-in for com.eggheadgames.siren.SirenVersionCheckType (Siren library, not served here): when
// Siren checks the version. Only an immediate check is used.
package com.eggheadgames.siren;

public enum SirenVersionCheckType {
    IMMEDIATELY
}
